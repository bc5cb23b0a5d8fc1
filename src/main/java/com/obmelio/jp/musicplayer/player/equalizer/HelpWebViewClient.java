/*
 * WebViewClient for an EqWebFragment's help page. When the page finishes loading it makes the
 * content view visible and plays a zoom-in animation on the animated view. Every link the page
 * tries to follow is handed to ControlsState.openUrl instead of being loaded inside the WebView.
 */
package com.obmelio.jp.musicplayer.player.equalizer;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obmelio.jp.musicplayer.R;
import com.obmelio.jp.musicplayer.common.ControlsState;

class HelpWebViewClient extends WebViewClient
{
   final EqWebFragment owner;

   HelpWebViewClient(EqWebFragment owner)
   {
      this.owner = owner;
   }

   @Override
   public void onPageFinished(WebView view, String url)
   {
      // The content is shown only after loading finishes, so a half-loaded page is not seen; a
      // null view is skipped.
      if (owner.contentView != null)
         owner.contentView.setVisibility(View.VISIBLE);

      FragmentActivity activity = owner.getActivity();
      // The animation needs a live activity to load its resource, so it is skipped if the fragment
      // is detached or there is no view to animate.
      if (owner.animatedView != null && activity != null)
      {
         Animation anim = AnimationUtils.loadAnimation(activity, R.anim.zoom_in_enter);
         owner.animatedView.startAnimation(anim);
      }
   }

   @Override
   public boolean shouldOverrideUrlLoading(WebView view, String url)
   {
      FragmentActivity activity = owner.getActivity();
      // A null url or a detached fragment means the link is dropped and nothing opens.
      if (activity != null && url != null)
         ControlsState.openUrl(activity, url);

      // Returning true stops the WebView from loading the url itself in every case, even when the
      // link was dropped.
      return true;
   }
}
