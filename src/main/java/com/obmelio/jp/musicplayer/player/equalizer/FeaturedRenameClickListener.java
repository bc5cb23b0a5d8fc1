/*
 * Dialog button listener that renames a featured preset to the text the user typed into the
 * EditText.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.content.DialogInterface;
import android.widget.EditText;

class FeaturedRenameClickListener implements DialogInterface.OnClickListener
{
   final FeaturedEqFragment owner;
   final EditText editText;

   FeaturedRenameClickListener(FeaturedEqFragment owner, EditText editText)
   {
      this.owner = owner;
      this.editText = editText;
   }

   @Override
   public void onClick(DialogInterface dialog, int which)
   {
      // The text is read when the button is clicked, not when the listener is built, so the last
      // thing typed is used.
      FeaturedEqFragment.renameFeaturedPreset(owner, editText.getText().toString());
   }
}
