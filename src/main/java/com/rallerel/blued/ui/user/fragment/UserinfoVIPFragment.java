/*
 * Builds the VIP version of the user profile header. It has a square avatar pager as wide as the
 * screen, with a dot indicator, and below it an info block that overlaps the pager's bottom edge,
 * a VIP card, group and visitor counters, and an expandable description. inflateViews finds and
 * sizes the views once. updateUserInfo then fills them and rebuilds the pager pages from the main
 * avatar plus the VIP avatars through loadVipAvatars and loadHeadImage. The adapter and the page
 * listener share the pageViews and albums lists, which are rebuilt together so a page index is
 * also an album index. After binding, the VIP card slides into place through initListView, started
 * by delayed posts from bindDescription and setDescriptionHeight.
 */
package com.rallerel.blued.ui.user.fragment;

import android.animation.ValueAnimator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.core.ui.StatusBarHelper;
import com.bramevo.android.similarity.utils.DensityUtils;
import com.rallerel.blued.BluedConstant;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CirclePageIndicator;
import com.rallerel.blued.model.BluedAlbum;
import com.rallerel.blued.ui.user.model.UserInfoEntity;
import com.rallerel.blued.ui.user.views.VIPCardView;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.ImageUtils;
import com.rallerel.blued.utils.StringDealwith;

import java.util.ArrayList;
import java.util.List;

public class UserinfoVIPFragment extends UserInfoFragment {
	public ImageView headerBgTop;
	public FrameLayout viewPagerContainer;
	public FrameLayout headersContainer;
	public FrameLayout shareHeadersContainer;
	public LinearLayout basicInfoLayout;
	public VIPCardView vipCardView;
	public TextView groupsNumText;
	public LinearLayout groupsLayout;
	public LinearLayout visitorCountLayout;
	public TextView visitorCountText;


	/**
	 * loadVipAvatars replaces pageViews and albums with fresh lists on each update and fills both
	 * in the same loop, so they always have equal length and matching order.
	 */
	public ViewPager headerPager;
	public List<View> pageViews = new ArrayList<>();
	public List<BluedAlbum> albums = new ArrayList<>();
	public CirclePageIndicator pageIndicator;
	public AutoAttachRecyclingImageView headPic;
	public ImageView verifyImage;
	public View shareViewLayout2;
	/**
	 * Attached to the pager in inflateViews. It reads pageViews from the outer instance on every
	 * call, so after the list is replaced only notifyDataSetChanged is needed.
	 */
	private MyPagerAdapter pagerAdapter = new MyPagerAdapter();
	/**
	 * Shared by every avatar load and built in inflateViews, so loadHeadImage must not run before
	 * inflateViews.
	 */
	private LoadOptions loadOptions;
	/**
	 * Pixel height of the 50 dp strip at the pager's bottom that the info block overlaps. Every
	 * margin calculation below uses it.
	 */
	public int headerHeight;

	/**
	 * Pages are prebuilt views held in pageViews, not fragments; the adapter only adds them to the
	 * pager and removes them.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes notifyDataSetChanged drop and re-add all pages.
			// This is needed because loadVipAvatars inflates new view objects on each call.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own key, because instantiateItem returns the view itself.
			return view == object;
		}

		@Override
		public int getCount() {
			return pageViews != null ? pageViews.size() : 0;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}
	}


	@Override
	public void inflateViews() {
		feedTabDefault = true;
		// 50 dp in pixels; at density 3.0 this is 150 px.
		this.headerHeight = DensityUtils.dip2px(this.context, 50F);
		rootView = layoutInflater.inflate(R.layout.fragment_user_info_vip, null);
		headView = layoutInflater.inflate(R.layout.fragment_user_info_head_vip, null);
		// headPic and verifyImage sit in rootView's view_head_bg, outside the pager. The page
		// listener below keeps them in step with the selected page.
		headPic = (AutoAttachRecyclingImageView) rootView.findViewById(R.id.view_head_bg).findViewById(R.id.img_pic);
		verifyImage = (ImageView) rootView.findViewById(R.id.view_head_bg).findViewById(R.id.img_verify);
		visitorCountLayout = (LinearLayout) headView.findViewById(R.id.ll_visitor_count);
		// Stays invisible until updateUserInfo decides from the VIP grade whether it shows.
		visitorCountLayout.setVisibility(View.INVISIBLE);
		visitorCountText = (TextView) headView.findViewById(R.id.tv_visitor_count);
		headerPager = (ViewPager) headView.findViewById(R.id.vp_header);
		headerBgTop = (ImageView) headView.findViewById(R.id.img_vp_header_bg_top);
		viewPagerContainer = (FrameLayout) headView.findViewById(R.id.fl_vp);
		pageIndicator = (CirclePageIndicator) headView.findViewById(R.id.indicator);
		headersContainer = (FrameLayout) headView.findViewById(R.id.fl_headers);
		shareViewLayout2 = rootView.findViewById(R.id.share_view_layout);
		shareHeadersContainer = (FrameLayout) shareViewLayout2.findViewById(R.id.fl_headers);
		basicInfoLayout = (LinearLayout) headView.findViewById(R.id.ll_basic_info);
		vipCardView = (VIPCardView) headView.findViewById(R.id.vip_card_view);
		// 先隐藏，之后由动画显示
		vipCardView.setVisibility(View.INVISIBLE);
		groupsLayout = (LinearLayout) headView.findViewById(R.id.ll_groups);
		groupsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.openGroups();
			}
		});
		groupsNumText = (TextView) groupsLayout.findViewById(R.id.tv_groups_num);
		// The pager container, the header container and the share header container are all made
		// square at the screen width, so the avatar area is as tall as the screen is wide.
		FrameLayout.LayoutParams vpParams = (FrameLayout.LayoutParams) viewPagerContainer.getLayoutParams();
		vpParams.height = AppInfo.screenWidth;
		vpParams.width = AppInfo.screenWidth;
		viewPagerContainer.setLayoutParams(vpParams);
		FrameLayout.LayoutParams headParams = (FrameLayout.LayoutParams) headersContainer.getLayoutParams();
		headParams.height = AppInfo.screenWidth;
		headParams.width = AppInfo.screenWidth;
		headersContainer.setLayoutParams(headParams);
		FrameLayout.LayoutParams headParams3 = (FrameLayout.LayoutParams) shareHeadersContainer.getLayoutParams();
		headParams3.height = AppInfo.screenWidth;
		headParams3.width = AppInfo.screenWidth;
		shareHeadersContainer.setLayoutParams(headParams3);
		FrameLayout.LayoutParams basicInfoParams = (FrameLayout.LayoutParams) basicInfoLayout.getLayoutParams();
		// Pulls the info block up so it covers the bottom headerHeight of the square. With a 1080
		// px screen and a 150 px headerHeight, the top margin is 930.
		basicInfoParams.topMargin = AppInfo.screenWidth - this.headerHeight;
		basicInfoLayout.setLayoutParams(basicInfoParams);

		FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams) pageIndicator.getLayoutParams();
		// Places the dots 18 dp above the overlap line: 1080 - 150 - 54 = 876 at density 3.0.
		indicatorParams.topMargin = AppInfo.screenWidth - this.headerHeight - DensityUtils.dip2px(this.context, 18F);
		pageIndicator.setLayoutParams(indicatorParams);
		pageIndicator.setInterval(DensityUtils.dip2px(this.context, 6F));

		FrameLayout.LayoutParams visitorCountParams = (FrameLayout.LayoutParams) visitorCountLayout.getLayoutParams();
		// The visitor counter sits 25 dp above the overlap line, which is 855 px in the same
		// example.
		visitorCountParams.topMargin = AppInfo.screenWidth - this.headerHeight - DensityUtils.dip2px(this.context, 25F);
		visitorCountLayout.setLayoutParams(visitorCountParams);

		// The loading placeholder and the failure placeholder are the same VIP default picture.
		loadOptions = new LoadOptions();
		loadOptions.imageOnLoading = R.drawable.vip_userpage_default;
		loadOptions.imageOnFail = R.drawable.vip_userpage_default;

		headerPager.setAdapter(pagerAdapter);
		pageIndicator.setViewPager(headerPager);
		// The listener is registered on the indicator, which was bound to the pager on the line
		// above.
		pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Shows the selected page's image in headPic. The album index matches the page
				// index because loadVipAvatars fills both lists together. Only page 0, the main
				// avatar, passes 1, so only that page can show the verify badge.
				UserinfoVIPFragment.this.loadHeadImage(headPic, verifyImage, UserinfoVIPFragment.this.albums.get(position).getUrl(), UserinfoVIPFragment.this.presenter.getUserInfoEntity().vbadge, position == 0 ? 1 : 0);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void applyStatusBarToHeader() {
		if (StatusBarHelper.isTranslucentStatusBar()) {
			RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) matchEntranceLayout.getLayoutParams();
			// Adds the status bar height to the existing top margin instead of setting it, so each
			// call shifts the entrance layout down again.
			titleParams.topMargin += StatusBarHelper.getStatusBarHeight(this.context);
			matchEntranceLayout.setLayoutParams(titleParams);
		}
	}

	@Override
	public void updateHeaderHeight() {
		// The pull-to-refresh header is as tall as the screen is wide, matching the square pager.
		listView.setHeaderHeight(this.context, AppInfo.screenWidth);
		List<View> headViewsToHide = new ArrayList<>();
		headViewsToHide.add(headerPager);
		headViewsToHide.add(headerBgTop);
		// The pager and its top background are handed to the list so that it hides them while the
		// user pulls.
		listView.setViewNeedToHideWhilePull(headViewsToHide);
	}

	@Override
	public void updateUserInfo(final UserInfoEntity mUserInfoEntity) {
		// Hides the shared header_view before the parent class binds the data.
		headView.findViewById(R.id.header_view).setVisibility(View.GONE);
		super.updateUserInfo(mUserInfoEntity);
		this.vipCardView.setPullToRefreshListView(this.listView);
		this.vipCardView.setVIPGrade(mUserInfoEntity.vip_grade, this.presenter.isSelf());
		this.groupsNumText.setText("" + mUserInfoEntity.groups_count);
		// A build-wide flag hides the group row whatever the count is.
		if (BluedConstant.HIDE_GROUPS) {
			this.groupsLayout.setVisibility(View.GONE);
		} else {
			this.groupsLayout.setVisibility(View.VISIBLE);
		}
		// Rebuilds the pages before notifying the adapter; in the reverse order the adapter would
		// show the old page list.
		loadVipAvatars(mUserInfoEntity);
		this.pagerAdapter.notifyDataSetChanged();
		this.vipCardView.setVIPUrl(mUserInfoEntity.vip_url);
		// Resets the outer head image to the main avatar with the badge check enabled, then
		// returns the pager to page 0 to match it.
		this.loadHeadImage(headPic, verifyImage, mUserInfoEntity.avatar, mUserInfoEntity.vbadge, 1);
		this.headerPager.setCurrentItem(0);


		// Counts binds; bindDescription only schedules the card placement once this is non-zero.
		updateCount++;
		final int visitorCount = mUserInfoEntity.history;
		this.visitorCountText.setText(CommonMethod.formatCount("" + visitorCount));

		// The visitor counter shows only for VIP grades 1 and 2. Any other grade, including 0,
		// removes it from the layout.
		if (mUserInfoEntity.vip_grade == 1 || mUserInfoEntity.vip_grade == 2) {
			this.visitorCountLayout.setVisibility(View.VISIBLE);
		} else {
			this.visitorCountLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the url through ImageUtils into headPic with the shared placeholders. The verify badge
	 * shows only when isAvatar is 1 and vbadge equals "4" or "7", ignoring case. In every other
	 * case, including a null vbadge, the badge is gone.
	 */
	public void loadHeadImage(AutoAttachRecyclingImageView headPic, ImageView verifyImage, String url, String vbadge, int isAvatar) {
		headPic.loadImage(ImageUtils.getImageUrl(url), loadOptions, null);
		if (isAvatar == 1) {
			if ("4".equalsIgnoreCase(vbadge) || "7".equalsIgnoreCase(vbadge)) {
				verifyImage.setVisibility(View.VISIBLE);
			} else {
				verifyImage.setVisibility(View.GONE);
			}
		} else {
			verifyImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void bindDescription(final UserInfoEntity userInfoEntity) {
		// An empty description hides the whole block and skips all the measuring below.
		if (StringDealwith.isEmpty(userInfoEntity.description)) {
			descriptionLayout.setVisibility(View.GONE);
		} else {
			descriptionLayout.setVisibility(View.VISIBLE);
			if (expandedDescriptionText != null) {
				expandedDescriptionText.setVisibility(View.GONE);
			}
			descriptionText.setVisibility(View.VISIBLE);
			descriptionText.setExpandText(context.getResources().getString(R.string.privilege_hint_1));
			descriptionText.setExpandText(userInfoEntity.description);

			// On the first bind the collapsed height is 0, so the text is measured and laid out by
			// hand with unbounded specs to get a real height. Later binds read the height the view
			// already has.
			if (collapsedDescriptionHeight == 0) {
				int width = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int height = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				descriptionText.measure(width, height);
				descriptionText.layout(0, 0, descriptionText.getMeasuredWidth(), descriptionText.getMeasuredHeight());
				collapsedDescriptionHeight = descriptionText.getHeight();
			} else {
				collapsedDescriptionHeight = descriptionText.getHeight();
			}

			// A new plain TextView holds the full description. It copies descriptionText's layout
			// params, is measured, and is then hidden, so the expanded height is known before the
			// user expands.
			expandedDescriptionText = new TextView(context);
			expandedDescriptionText.setText(userInfoEntity.description);
			expandedDescriptionText.setTextSize(13F);
			expandedDescriptionText.setTextColor(context.getResources().getColor(R.color.nafio_j));

			LinearLayout.LayoutParams descriptionParams = (LinearLayout.LayoutParams) descriptionText.getLayoutParams();
			expandedDescriptionText.setLayoutParams(descriptionParams);
			expandedDescriptionText.setMaxWidth(DensityUtils.dip2px(context, 290F));
			expandedDescriptionText.setLineSpacing(DensityUtils.dip2px(context, 5F), 1);
			// Index 2 is where the expanded copy goes. If that child has the same class as
			// groupsNumText, it is taken as the copy from the previous bind and replaced, so
			// rebinding does not stack copies.
			if (2 < descriptionLayout.getChildCount() && descriptionLayout.getChildAt(2).getClass().getName().equals(groupsNumText.getClass().getName())) {
				descriptionLayout.removeViewAt(2);
				descriptionLayout.addView(expandedDescriptionText, 2);
			} else {
				descriptionLayout.addView(expandedDescriptionText, 2);
			}

			// Measured with unbounded specs, so the height reflects the 290 dp max width and the 5
			// dp extra line spacing set above.
			int width = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int height = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			expandedDescriptionText.measure(width, height);
			expandedDescriptionText.layout(0, 0, expandedDescriptionText.getMeasuredWidth(), expandedDescriptionText.getMeasuredHeight());
			expandedDescriptionHeight = expandedDescriptionText.getHeight();
			expandedDescriptionText.setVisibility(View.GONE);
		}
		// On the user's own profile, a badge value of "0" shows a grey square icon. Every other
		// case is handed to CommonMethod.setVerifyIcon.
		if (userInfoEntity.vbadge != null && presenter.isSelf() && !StringDealwith.isEmpty(userInfoEntity.vbadge)) {
			if ("0".equals(userInfoEntity.vbadge)) {
				verifyIcon.setVisibility(View.VISIBLE);
				verifyIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.v_personal_gray_square));
			} else {
				CommonMethod.setVerifyIcon(verifyIcon, userInfoEntity.vbadge, 2);
			}
		} else {
			CommonMethod.setVerifyIcon(verifyIcon, userInfoEntity.vbadge, 2);
		}
		// An invisible icon is switched to gone so it takes up no space.
		if (verifyIcon.getVisibility() == View.INVISIBLE) {
			verifyIcon.setVisibility(View.GONE);
		}

		// Runs only after updateUserInfo has raised updateCount, and reads the layout heights 200
		// ms later on the UI handler.
		if (this.updateCount != 0) {
			AppInfo.getUIHandler().postDelayed(new Runnable() {
				public void run() {
					// The first run animates the card in. Later runs place it straight at the
					// animation's end margin, computed the same way as in initListView.
					if (!UserinfoVIPFragment.this.animatedOnce) {
						UserinfoVIPFragment.this.animatedOnce = true;
						UserinfoVIPFragment.this.initListView();
					} else {
						int listViewSetHeight = AppInfo.screenWidth - headerHeight + basicInfoLayout.getHeight() - vipCardView.getCardHeight();
						int listViewFinalHeight = listViewSetHeight + DensityUtils.dip2px(context, 37F);

						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vipCardView.getLayoutParams();
						params.topMargin = listViewFinalHeight;
						vipCardView.setLayoutParams(params);
						vipCardView.setVisibility(View.VISIBLE);
					}
				}
			}, 200);
		}
	}

	/**
	 * Inserts the main avatar at index 0 of the entity's own vip_avatars list, creating the list
	 * if it is null, so page 0 is always the avatar. The entity is changed in place, and each call
	 * adds one more entry to it.
	 */
	public void loadVipAvatars(UserInfoEntity userInfoEntity) {
		if (userInfoEntity.vip_avatars == null) {
			userInfoEntity.vip_avatars = new ArrayList<>();
		}
		BluedAlbum firstHeader = new BluedAlbum();
		firstHeader.setUrl(userInfoEntity.avatar);
		userInfoEntity.vip_avatars.add(0, firstHeader);
		// These are new lists rather than cleared ones, so the adapter must be notified
		// afterwards, as updateUserInfo does.
		this.pageViews = new ArrayList<>();
		this.albums = new ArrayList<>();
		for (int i = 0; i < userInfoEntity.vip_avatars.size(); i++) {
			View v = layoutInflater.inflate(R.layout.item_vip_head_avatar, null);

			// Only page 0 passes 1, so only the main avatar page can show the verify badge.
			this.loadHeadImage((AutoAttachRecyclingImageView) v.findViewById(R.id.img_pic), (ImageView) v.findViewById(R.id.img_verify),
					userInfoEntity.vip_avatars.get(i).getUrl(), userInfoEntity.vbadge, i == 0 ? 1 : 0);
			this.pageViews.add(v);
			this.albums.add(userInfoEntity.vip_avatars.get(i));
		}
		// With a single page, the avatar alone, the indicator is invisible but still keeps its
		// space.
		if (this.pageViews.size() <= 1) {
			this.pageIndicator.setVisibility(View.INVISIBLE);
		} else {
			this.pageIndicator.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setDescriptionHeight(int descriptionHeight) {
		super.setDescriptionHeight(descriptionHeight);
		// After 200 ms, replays the card animation if descriptionText reports getIfShowedMore, so
		// the card is placed from the new info block height.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (descriptionText.getIfShowedMore()) {
					initListView();
				}
			}
		}, 200);
	}

	@Override
	public void showShareView() {
		// The share layout, which holds its own square header container, is shown before the
		// parent's share logic runs and hidden only after it finishes.
		this.shareViewLayout2.setVisibility(View.VISIBLE);
		super.showShareView();
	}

	@Override
	public void hideShareView() {
		super.hideShareView();
		this.shareViewLayout2.setVisibility(View.GONE);
	}

	/**
	 * Number of updateUserInfo calls so far; while it is zero, bindDescription schedules no card
	 * placement.
	 */
	public int updateCount = 0;
	/**
	 * Set by the first delayed run in bindDescription so the slide-in plays once; later binds jump
	 * straight to the end margin.
	 */
	public boolean animatedOnce = false;

	/**
	 * Slides the VIP card's top margin down by 37 dp over 200 ms, starting from the bottom of the
	 * info block minus the card height. Example at density 3.0: screen 1080, headerHeight 150,
	 * info block 300 and card 200 give a start of 1030 and an end of 1030 + 111 = 1141.
	 */
	public void initListView() {
		int listViewSetHeight = AppInfo.screenWidth - this.headerHeight + this.basicInfoLayout.getHeight()
				- this.vipCardView.getCardHeight();
		int listViewFinalHeight = listViewSetHeight + DensityUtils.dip2px(this.context, 37);

		ValueAnimator animator = new ValueAnimator();
		animator = ValueAnimator.ofInt(listViewSetHeight, listViewFinalHeight);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				int animatorValue = (int) animator.getAnimatedValue();
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vipCardView.getLayoutParams();
				params.topMargin = animatorValue;
				vipCardView.setLayoutParams(params);
				// Each frame also makes the card visible, undoing the INVISIBLE state set in
				// inflateViews.
				vipCardView.setVisibility(View.VISIBLE);
			}
		});
		animator.setDuration(200);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.start();
	}
}
