/*
 * Dialog button listener that renames a preset to the text the user typed into the EditText.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.content.DialogInterface;
import android.widget.EditText;

class RenamePresetClickListener implements DialogInterface.OnClickListener
{
   final PresetEqFragment owner;
   final EditText editText;

   RenamePresetClickListener(PresetEqFragment owner, EditText editText)
   {
      this.owner = owner;
      this.editText = editText;
   }

   @Override
   public void onClick(DialogInterface dialog, int which)
   {
      // The text is read at click time, so whatever is typed last is used.
      PresetEqFragment.renamePreset(owner, editText.getText().toString());
   }
}
