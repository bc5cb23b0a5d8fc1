/*
 * Menu click handler that removes itself from the tapped view, then reads the view's tag as a row
 * index and passes it to the fragment's onMenuAction.
 */
package com.obmelio.jp.musicplayer.albumcontent;

import android.view.View;

class TagClickListener implements View.OnClickListener
{
    final EditableListAdapter owner;

    TagClickListener(EditableListAdapter host)
    {
      this.owner = host;
    }

    @Override
    public void onClick(View view)
    {
      view.setOnClickListener(null);
      Object tag = view.getTag();
      if (null != tag)
      {
        // The tag's text must be a decimal integer, or Integer.valueOf throws
        // NumberFormatException.
        int index = Integer.valueOf(tag.toString()).intValue();
        this.owner.fragment.onMenuAction(index);
      }
    }
  }
