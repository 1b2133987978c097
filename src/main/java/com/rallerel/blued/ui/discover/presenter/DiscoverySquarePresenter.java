/*
 * Loads the discovery square feed page by page and splices extra sections into the feed adapter.
 * fetchData starts a picture request and a first-page request; fetchMoreData asks for the next
 * page only while hasMore is true, passing the adapter's next-page parameter. One shared response
 * object parses each page and reports start, data, no-more and finish to the listener stored by
 * the latest page request. A non-empty first page triggers hot topics, recommended users and, when
 * a tab with id 6 exists, recommended circles. The hot topic and circle responses insert a cloned
 * marker row into the adapter at a server-given line.
 */
package com.rallerel.blued.ui.discover.presenter;

import android.arch.lifecycle.ViewModelProvider;

import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.ui.mvp.IFetchDataListener;
import com.bramevo.android.framework.ui.mvp.MvpPresenter;
import com.rallerel.blued.http.FeedHttpUtils;
import com.rallerel.blued.http.FindHttpUtils;
import com.rallerel.blued.http.LiveHttpUtils;
import com.rallerel.blued.ui.circle.adapter.CircleListAdapter;
import com.rallerel.blued.ui.circle.model.CircleConstants;
import com.rallerel.blued.ui.circle.model.MyCircleModel;
import com.rallerel.blued.ui.discover.fragment.DiscoveryPageFragment;
import com.rallerel.blued.ui.discover.model.DiscoverPicture;
import com.rallerel.blued.ui.discover.model.DiscoverSquareExtra;
import com.rallerel.blued.ui.discover.model.DiscoveryTabModel;
import com.rallerel.blued.ui.discover.observer.DiscoverSquareViewModel;
import com.rallerel.blued.ui.feed.adapter.FeedListAdapterForRecyclerView;
import com.rallerel.blued.ui.feed.adapter.SquareHotTopicAdapter;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.feed.model.BluedTopic;
import com.rallerel.blued.ui.feed.model.FeedParse;
import com.rallerel.blued.ui.feed.model.FeedRecommendUser;
import com.rallerel.blued.ui.feed.model.HotTopicExtra;
import com.rallerel.blued.ui.feed.model.RecommendCircleExtra;
import com.rallerel.blued.ui.home.HomeActivity;
import com.rallerel.blued.ui.live.model.LiveRecommendExtra;
import com.rallerel.blued.ui.viewpoint.model.BluedViewPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DiscoverySquarePresenter extends MvpPresenter {
  /**
   * Supplies the paging cursor and the recommend parameters, and receives the spliced marker rows;
   * set through setFeedAdapter.
   */
  private FeedListAdapterForRecyclerView feedAdapter;
  
  /**
   * Replaced on each refresh and on each load-more that actually sends a request; page callbacks
   * and the recommended-users callback report to whichever listener is stored when they run.
   */
  private IFetchDataListener fetchListener;
  
  /**
   * Copied from every page response; while false, fetchMoreData sends nothing.
   */
  private boolean hasMore = true;
  
  private boolean loadingMore = false;
  
  /**
   * One-based page index: reset to 1 on refresh, incremented before a load-more request, stepped
   * back on failure.
   */
  private int page = 1;
  
  private boolean refreshing = false;
  
  /**
   * A single instance serves refresh and load-more alike, so its callbacks read page and
   * fetchListener at the time they run to know which request they answer.
   */
  BluedUIHttpResponse discoveryResponse = new BluedUIHttpResponse<BluedEntity<BluedViewPoint, DiscoverSquareExtra>>("discoverylistdata", getRequestHost()) {
      @Override
      public BluedEntity<BluedViewPoint, DiscoverSquareExtra> parseData(String content) {
        BluedEntity<BluedViewPoint, DiscoverSquareExtra> bluedEntity = super.parseData(content);
        // An empty page returns here, so FeedParse objects and the super-topic signal are only
        // produced for pages with data.
        if (!bluedEntity.hasData())
          return bluedEntity; 
        // Attach a parsed feed representation to every item
        Iterator<BluedViewPoint> iterator = bluedEntity.data.iterator();
        while (iterator.hasNext()) {
          BluedViewPoint bluedViewPoint = iterator.next();
          bluedViewPoint.feedParse = new FeedParse(DiscoverySquarePresenter.this.getContext(), (BluedIngSelfFeed)bluedViewPoint, 6);
        } 
        // Notify observers when the super topics have changed
        if (bluedEntity.extra != null && bluedEntity.extra.super_topics_is_updated == 1 && HomeActivity.instance != null)
          new ViewModelProvider(HomeActivity.instance, new ViewModelProvider.NewInstanceFactory()).get(DiscoverSquareViewModel.class).superTopicsUpdated.postValue(null); 
        return bluedEntity;
      }
      
      @Override
      public void onFailure(Throwable error, int statusCode, String content) {
        super.onFailure(error, statusCode, content);
        DiscoverySquarePresenter discoverySquarePresenter = DiscoverySquarePresenter.this;
        // Rolling the counter back makes the next load-more retry the same page: a failed request
        // for page 3 leaves page at 2, and the next fetchMoreData increments it back to 3. Page 1
        // is never lowered.
        if (discoverySquarePresenter.page > 1)
          discoverySquarePresenter.page--;
      }
      
      @Override
      public void onUICache(BluedEntity<BluedViewPoint, DiscoverSquareExtra> entity) {
        // Cached data is reported like live data and updates hasMore, but it does not start the
        // first-page follow-up loads.
        super.onUICache(entity);
        if (DiscoverySquarePresenter.this.fetchListener != null)
          DiscoverySquarePresenter.this.fetchListener.onFetchData("featured_list", entity.data); 
        if (entity != null) {
          DiscoverySquarePresenter.this.hasMore = entity.hasMore();
          if (!DiscoverySquarePresenter.this.hasMore && DiscoverySquarePresenter.this.fetchListener != null)
            DiscoverySquarePresenter.this.fetchListener.onNoMoreData(); 
        } 
      }
      
      @Override
      public void onUIFinish(boolean success) {
        if (DiscoverySquarePresenter.this.fetchListener != null) {
          DiscoverySquarePresenter.this.fetchListener.onFetchFinish(success);
          // The failure dispatch carries the success flag and only happens when a listener is set.
          DiscoverySquarePresenter.this.dispatchData("featured_list_fail", success);
        } 
      }
      
      @Override
      public void onUIStart() {
        super.onUIStart();
        if (DiscoverySquarePresenter.this.fetchListener != null)
          DiscoverySquarePresenter.this.fetchListener.onFetchStart(); 
      }
      
      @Override
      public void onUIUpdate(BluedEntity<BluedViewPoint, DiscoverSquareExtra> entity) {
        if (DiscoverySquarePresenter.this.fetchListener != null)
          DiscoverySquarePresenter.this.fetchListener.onFetchData("featured_list", entity.data); 
        // Follow-up sections are loaded only for a first page that has data, so later pages never
        // re-insert them.
        if (DiscoverySquarePresenter.this.page == 1 && entity.hasData()) {
          // Recommended circles are only loaded when the circle tab is present
          for (DiscoveryTabModel discoveryTabModel : DiscoveryPageFragment.tabs) {
            // The loop stops at the first matching tab, so circles are requested at most once per
            // response.
            if (discoveryTabModel.tabid == 6) {
              DiscoverySquarePresenter.this.loadRecommendCircles();
              break;
            } 
          } 
          DiscoverySquarePresenter.this.loadHotTopics();
          DiscoverySquarePresenter.this.loadRecommendUsers();
        } 
        if (entity != null) {
          DiscoverySquarePresenter.this.hasMore = entity.hasMore();
          if (!DiscoverySquarePresenter.this.hasMore && DiscoverySquarePresenter.this.fetchListener != null)
            DiscoverySquarePresenter.this.fetchListener.onNoMoreData(); 
        } 
      }
    };
  
  @Override
  public void fetchData(IFetchDataListener listener) {
    // Both requests share one listener, which therefore sees two onFetchStart and two
    // onFetchFinish calls per refresh.
    loadPictures(listener);
    loadPage(true, listener);
  }
  
  @Override
  public void fetchMoreData(IFetchDataListener listener) {
    loadPage(false, listener);
  }
  
  /**
   * After a failed load-more this already reflects the rolled-back value.
   */
  public int getPage() {
    return this.page;
  }
  
  public boolean isHasMore() {
    return this.hasMore;
  }
  
  /**
   * Reports start and finish to the listener; on failure it dispatches null under the picture-list
   * key. Delivered pictures go straight to the listener, so a non-null listener is expected
   * whenever data arrives.
   */
  public void loadPictures(final IFetchDataListener listener) {
    FindHttpUtils.getDiscoverPictures(getContext(), new BluedUIHttpResponse<BluedEntityA<DiscoverPicture>>() {
          @Override
          public void onUIFinish(boolean success) {
            if (listener != null) {
              listener.onFetchFinish(success);
              if (!success)
                DiscoverySquarePresenter.this.dispatchData("discover_picture_list", null); 
            } 
          }
          
          @Override
          public void onUIStart() {
            super.onUIStart();
            if (listener != null)
              listener.onFetchStart(); 
          }
          
          @Override
          public void onUIUpdate(BluedEntityA<DiscoverPicture> entity) {
            onPicturesLoaded((BluedEntityA) entity);
          }
          
          public void onPicturesLoaded(BluedEntityA<DiscoverPicture> entity) {
            listener.onFetchData("discover_picture_list", entity.data);
          }
        }, "", getRequestHost());
  }
  
  /**
   * Refresh always resets to page 1 with an empty cursor. Load-more does nothing when hasMore is
   * false, and in that case fetchListener is left unchanged; otherwise page 2 becomes a request
   * for page 3.
   */
  private void loadPage(boolean refresh, IFetchDataListener listener) {
    if (refresh) {
      this.page = 1;
      this.fetchListener = listener;
      FindHttpUtils.getSquareList(this.discoveryResponse, this.page, "", getRequestHost());
    } else {
      if (this.hasMore) {
        // Needs feedAdapter to be set before any load-more.
        String str = this.feedAdapter.getNextPageParam();
        this.page++;
        this.fetchListener = listener;
        FindHttpUtils.getSquareList(this.discoveryResponse, this.page, str, getRequestHost());
      } 
      return;
    } 
  }
  
  private void loadRecommendUsers() {
    // Both parameters stay empty without an adapter; with one, lastLid takes liveRecommendParam
    // and aiLastUid takes liveRecommendExtraParam.
    String aiLastUid = "";
    String lastLid = aiLastUid;
    if (this.feedAdapter != null) {
      lastLid = this.feedAdapter.liveRecommendParam;
      aiLastUid = this.feedAdapter.liveRecommendExtraParam;
    } 
    LiveHttpUtils.getLiveRecommend(lastLid, aiLastUid, null, getRequestHost(), new BluedUIHttpResponse<BluedEntity<FeedRecommendUser, LiveRecommendExtra>>(getRequestHost()) {
          @Override
          public void onUIUpdate(BluedEntity<FeedRecommendUser, LiveRecommendExtra> entity) {
            if (entity != null && DiscoverySquarePresenter.this.fetchListener != null) {
              // Results reach the listener as a two-element list: the data list first, then the
              // extra object.
              List<Object> arrayList = new ArrayList<Object>();
              arrayList.add(entity.data);
              arrayList.add(entity.extra);
              DiscoverySquarePresenter.this.fetchListener.onFetchData("live_recommend", arrayList);
            } 
          }
        });
  }
  
  private void loadHotTopics() {
    FeedHttpUtils.getHotTopics(getContext(), new BluedUIHttpResponse<BluedEntity<BluedTopic, HotTopicExtra>>(getRequestHost()) {
          @Override
          public void onUIUpdate(BluedEntity<BluedTopic, HotTopicExtra> entity) {
            if (entity != null && entity.extra != null) {
              int i = entity.extra.line - 1;
              if (entity.data.size() >= 1 && entity.extra.line - 1 >= 0 && i < DiscoverySquarePresenter.this.feedAdapter.getItems().size()) {
                BluedViewPoint bluedViewPoint = DiscoverySquarePresenter.this.feedAdapter.getItems().get(i);
                // Insert a hot topic row unless one is already at that position
                if (bluedViewPoint.dataType != 4) {
                  // The row at that index is cloned and turned into a marker (feed_id "0",
                  // feed_type -1, dataType 4) that is inserted at the same index, pushing the
                  // original row down one place.
                  bluedViewPoint = (BluedViewPoint)bluedViewPoint.clone();
                  bluedViewPoint.feed_id = "0";
                  bluedViewPoint.feed_type = -1;
                  bluedViewPoint.dataType = 4;
                  // The nested adapter is created once and reused; each response replaces its
                  // items, with load-more turned off.
                  if (DiscoverySquarePresenter.this.feedAdapter.hotTopicAdapter == null)
                    DiscoverySquarePresenter.this.feedAdapter.hotTopicAdapter = new SquareHotTopicAdapter(DiscoverySquarePresenter.this.getContext()); 
                  DiscoverySquarePresenter.this.feedAdapter.hotTopicAdapter.setLoadMoreEnabled(false);
                  DiscoverySquarePresenter.this.feedAdapter.hotTopicAdapter.setItems(entity.data);
                  DiscoverySquarePresenter.this.feedAdapter.insertItem(entity.extra.line - 1, bluedViewPoint);
                } 
              } 
            } 
          }
        });
  }
  
  private void loadRecommendCircles() {
    FeedHttpUtils.getRecommendCircles(getContext(), new BluedUIHttpResponse<BluedEntity<MyCircleModel, RecommendCircleExtra>>(getRequestHost()) {
          @Override
          public void onUIUpdate(BluedEntity<MyCircleModel, RecommendCircleExtra> entity) {
            // Requires at least four rows so index 3 exists before its ad flag is read.
            if (entity != null && entity.extra != null && 3 < DiscoverySquarePresenter.this.feedAdapter.getItems().size()) {
              // Skip when the fourth item is an ad
              if (DiscoverySquarePresenter.this.feedAdapter.getItems().get(3).is_ads != 1) {
                if (entity.extra != null) {
                  int i = entity.extra.line - 1;
                  if (entity.data.size() >= 1 && entity.extra.line - 1 >= 0 && i < DiscoverySquarePresenter.this.feedAdapter.getItems().size()) {
                    BluedViewPoint bluedViewPoint = DiscoverySquarePresenter.this.feedAdapter.getItems().get(i);
                    // dataType 5 marks the circle row; it is built by the same clone-and-insert
                    // steps as the hot topic row, with a circle adapter created once and reused.
                    if (bluedViewPoint.dataType != 5) {
                      bluedViewPoint = (BluedViewPoint)bluedViewPoint.clone();
                      bluedViewPoint.feed_id = "0";
                      bluedViewPoint.feed_type = -1;
                      bluedViewPoint.dataType = 5;
                      if (DiscoverySquarePresenter.this.feedAdapter.recommendCircleAdapter == null)
                        DiscoverySquarePresenter.this.feedAdapter.recommendCircleAdapter = new CircleListAdapter(DiscoverySquarePresenter.this.getContext(), CircleConstants.CIRCLE_FROM_PAGE.RECOMMEND_CIRCLE, DiscoverySquarePresenter.this.getRequestHost(), null); 
                      DiscoverySquarePresenter.this.feedAdapter.recommendCircleAdapter.setLoadMoreEnabled(false);
                      DiscoverySquarePresenter.this.feedAdapter.recommendCircleAdapter.setItems(entity.data);
                      DiscoverySquarePresenter.this.feedAdapter.insertItem(entity.extra.line - 1, bluedViewPoint);
                    } 
                  } 
                } 
              } 
            } 
          }
        });
  }
  
  /**
   * Must be called before a load-more and before the hot topic or circle responses arrive, since
   * those paths use the adapter without a null check.
   */
  public void setFeedAdapter(FeedListAdapterForRecyclerView feedAdapter) {
    this.feedAdapter = feedAdapter;
  }
}
