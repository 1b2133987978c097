package com.rallerel.blued.ui.discover.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.rallerel.blued.R;

/**
 * Binds the two banner views of an ADViewHolder by id and clears them again on unbind.
 */
public class DiscoverySquareFragment$ADViewHolder_ViewBinding implements Unbinder {
   private DiscoverySquareFragment.ADViewHolder target;

   public DiscoverySquareFragment$ADViewHolder_ViewBinding(DiscoverySquareFragment.ADViewHolder target, View source) {
      this.target = target;
      target.img_ad = Utils.findRequiredViewAsType(source, R.id.img_ad, "field 'img_ad'", AutoAttachRecyclingImageView.class);
      target.img_ad_icon = Utils.findRequiredViewAsType(source, R.id.img_ad_icon, "field 'img_ad_icon'", ImageView.class);
   }

   @Override
   public void unbind() {
      DiscoverySquareFragment.ADViewHolder target = this.target;
      // unbind() may be called only once per binding. A second call throws.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.img_ad = null;
         target.img_ad_icon = null;
      }
   }
}
