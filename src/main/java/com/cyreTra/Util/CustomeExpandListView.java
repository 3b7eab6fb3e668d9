/*
 * Adds pull-to-refresh, scroll-to-load-more and single-open-group tracking to an
 * ExpandableListView. Touch moves change the top margin of an inflated header row and drive a
 * small state machine (pull, release, refreshing, loading); each state sets the header message. On
 * release the header either bounces back into view and fires OnRefreshListener, or slides out of
 * sight, using a TranslateAnimation whose listener applies the final margin when it ends. Scroll
 * callbacks add or remove the footer and call OnLoadMoreListener when its bottom edge meets the
 * list's bottom. The host reports the end of work through onRefreshCompleted and
 * onLoadMoreCompleted.
 */
package com.cyreTra.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyreTra.Main_moment.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CustomeExpandListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * Header margin in pixels beyond which further downward drags no longer stretch the header.
     */
    private static final int MAX_DISTANCE_TO_TOP = 64;
    /**
     * Downward finger travel is divided by this, so 16px of movement adds 10px of header margin.
     */
    private static final float PULL_RESISTANCE = 1.6f;
    private static final int DEFAULT_TOTAL_ITEM = 200;
    private static final int BOUNCE_ANIMATION_DURATION = 700;
    private static final int BOUNCE_ANIMATION_DELAY = 150;
    private static final float BOUNCE_OVERSHOOT_TENSION = 1.4f;

    private boolean canClickListView;
    private AdapterView.OnItemClickListener onItemClickListener;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoadingMore = false;
    private boolean isFooterIncluded = true;
    private int limitItems = 0;
    /**
     * Upper bound for limitItems, applied only when setLimitItems is called; a later setTotalAble
     * does not re-clamp it.
     */
    private int totalItemAble = DEFAULT_TOTAL_ITEM;
    private int itemsOnRefresh = 0;
    private enum State{
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        LOADING
    }
    private State state;
    private LinearLayout headerContainer;
    private RelativeLayout header;
    private TextView hTextLastUpdated;
    private String hLastUpdatedString;
    private LinearLayout footerContainer;
    private RelativeLayout footer;
    private TextView fStatus;
    private int currentScrollState;

    private int headerPadding;
    private TextView tvMessage;

    private boolean hasResetHeader;
    private boolean lockScrollWhileRefreshing;
    private boolean bounceBackHeader;
    private float previousY;
    private HeaderAnimationListener headerAnimationListner = new HeaderAnimationListener();

    private boolean scrollbarEnabled;
    private TranslateAnimation bounceAnimation;

    /**
     * Static, so one measured header height is shared by every instance of this list.
     */
    private static int measuredHeaderHeight;
    private int height;
    ViewGroup.LayoutParams lp;
    private OnGroupExpandListener mOnGroupExpandListener;
    private OnGroupCollapseListener mOnGroupCollapseListener;
    private boolean isExpand;
    /**
     * Index of the group treated as open when isExpand is true; -1 until a group is chosen.
     */
    private int Pos = -1;
    public CustomeExpandListView(Context context) {
        super(context);
        init();
    }
    public CustomeExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomeExpandListView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        init();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public boolean isRefreshing(){
        return state == State.REFRESHING;
    }

    /**
     * Clamps to totalItemAble, e.g. 250 with the default total of 200 stores 200.
     */
    public void setLimitItems(int limitAble){
        limitItems = limitAble;
        if(limitItems > totalItemAble){
            limitItems = totalItemAble;
        }
    }
    public void setTotalAble(int totalAble){
        totalItemAble = totalAble;
    }

    public void setRefreshItems(int refreshItems){
        itemsOnRefresh = refreshItems;
    }

    public void setLockScrollWhileRefreshing(boolean lockScrollWhileRefreshing) {
        this.lockScrollWhileRefreshing = lockScrollWhileRefreshing;
    }

    public void onRefreshCompleted(){
        onRefreshCompleted(new Date());
    }

    /**
     * Refreshes the last-updated label, returns to the pull state and then hides or animates the
     * header away.
     */
    public void onRefreshCompleted(Date date){
        setLastUpdated(hLastUpdatedString + " : " + getLastUpdatedDateTime(date));
        state = State.PULL_TO_REFRESH;
        resetHeader();
    }

    /**
     * Clearing isLoadingMore lets the next scroll to the bottom start another load.
     */
    public void onLoadMoreCompleted(){
        MyLog.d("*","onLoadMoreCompleted");
        state = State.PULL_TO_REFRESH;
        isLoadingMore = false;
        resetFooter();
    }

    /**
     * The header and footer are inflated without a parent; the footer row is attached first and
     * given its default text.
     */
    private void init(){
        setVerticalFadingEdgeEnabled(false);

        headerContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.common_loadlist_header,  null);
        header = (RelativeLayout) headerContainer.findViewById(R.id.rl_header);
        hTextLastUpdated = (TextView) (header.findViewById(R.id.tvLastUpdated));
        tvMessage = (TextView) (header.findViewById(R.id.tvMessage));
        hLastUpdatedString = String.format(getResources().getString(R.string.last_update));

        footerContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.common_loadlist_footer, null);
        footer = (RelativeLayout) footerContainer.findViewById( R.id.rl_footer);
        fStatus = (TextView) footer.findViewById( R.id.tvFooterStatus);

        addFooterView(footerContainer);
        resetFooter();

        addHeaderView(headerContainer);
        setLastUpdated(hLastUpdatedString + " : " + getLastUpdatedDateTime(new Date()));
        setState(State.PULL_TO_REFRESH);
        scrollbarEnabled = isVerticalScrollBarEnabled();
        // The header height is unknown until the first layout pass, so hiding it waits for this
        // listener.
        header.getViewTreeObserver().addOnGlobalLayoutListener(new CustomerOnGlobalLayoutListener());
        super.setOnItemClickListener(new CustomerOnItemClickListener());
        // The list registers itself through super, so its own onScroll and onScrollStateChanged
        // always receive scroll events.
        super.setOnScrollListener(this);
    }

    /**
     * Hides or shows the header by its top margin: a margin of minus the header height puts it
     * fully above view, 0 shows it at rest. The list's own top margin is set to 2 on every call.
     */
    private void setHeaderPadding(int pad){
        headerPadding = pad;
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) header.getLayoutParams();
        if(mlp != null){
            mlp.setMargins(0, pad, 0, 0);
            header.setLayoutParams(mlp);
        }
        mlp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if(mlp != null){
            mlp.setMargins(0, 2, 0, 0);
            setLayoutParams(mlp);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The list's layout params and height are captured on every touch event.
        lp = this.getLayoutParams();
        height=lp.height;
        final int X = (int) event.getX();
        // Clicks only count when they land in the rightmost 80px of the list
        int densityWidth = getWidth() - 80;
        if (X < densityWidth){
            canClickListView = false;
        }else{
            canClickListView = true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN :
                // previousY of -1 marks a gesture that began with the list scrolled away from the
                // top.
                if(getFirstVisiblePosition() == 0){
                    previousY = event.getY();
                }else{
                    previousY = -1;
                }

                break;

            case MotionEvent.ACTION_UP:
                // A release past the threshold at the top starts a refresh and bounces back to
                // show the header. If the list has scrolled away, it drops back to the pull state.
                // Otherwise, or with no refresh listener, the header is hidden again.
                if (previousY != -1 && state == State.RELEASE_TO_REFRESH && getFirstVisiblePosition() == 0 && onRefreshListener != null) {

                    setState(State.REFRESHING);
                    bounceBackHeader();

                }else if (previousY != -1 && state == State.RELEASE_TO_REFRESH && getFirstVisiblePosition() > 0) {
                    setState(State.PULL_TO_REFRESH );
                    bounceBackHeader();
                }else if (previousY != -1 && (state == State.PULL_TO_REFRESH || getFirstVisiblePosition() ==0)) {
                    resetHeader();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                float diff = y - previousY;

                // previousY of -1 means the gesture began away from the top. Once the list reaches
                // the top, this move becomes the start of the pull, and later moves are measured
                // from it.
                if (previousY == -1) {
                    if (getFirstVisiblePosition() == 0) previousY = y;
                    break;
                }
                if (diff > 0) {
                    // Only downward moves are damped; upward moves shrink the margin at full
                    // speed.
                    diff = diff / PULL_RESISTANCE;
                }
                previousY = y;
                lp.height = height;
                // The margin never goes below minus the header height, e.g. a header 100 tall
                // stops at -100 however far the finger moves up.
                int newHeaderPadding = Math.max(headerPadding + Math.round(diff), - header.getHeight());
                // While refreshing with the scroll unlocked, the header can be pushed up but not
                // pulled past its resting margin of 0.
                if (!lockScrollWhileRefreshing && state == State.REFRESHING && newHeaderPadding > 0) {
                    newHeaderPadding = 0;
                }

                // Past MAX_DISTANCE_TO_TOP, downward moves pass straight to the list and the
                // header stays at its size.
                if((headerPadding > MAX_DISTANCE_TO_TOP) && diff > 0){
                    return super.onTouchEvent(event);
                }
                setHeaderPadding(newHeaderPadding);

                // Crossing margin 0 toggles between pull and release; from a hidden header 100
                // tall, about 160px of downward finger travel reaches release.
                if (state == State.PULL_TO_REFRESH && headerPadding > 0) {
                    setState(State.RELEASE_TO_REFRESH);

                } else if (state == State.RELEASE_TO_REFRESH && headerPadding <= 0) {
                    setState(State.PULL_TO_REFRESH);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Temporarily makes the list taller while the content slides up, then settles the header
     * margin and restores the height.
     */
    private class HeaderAnimationListener implements Animation.AnimationListener {
        private State stateAtAnimationStart;
        /**
         * True between animations, so a bounce that starts before the last one ended keeps the
         * height saved earlier rather than the enlarged one.
         */
        private boolean animationEndFlg = true;
        private int height;
        @Override
        public void onAnimationStart(Animation animation) {
            stateAtAnimationStart = state;
            ViewGroup.LayoutParams lp = CustomeExpandListView.this.getLayoutParams();
            if(animationEndFlg) height = lp.height;
            // Growing the list by the header container's height keeps rows drawn below the old
            // bottom edge while everything is translated upward.
            lp.height = CustomeExpandListView.this.getHeight() + headerContainer.getHeight();
            CustomeExpandListView.this.setLayoutParams(lp);
            if(scrollbarEnabled) setVerticalScrollBarEnabled(false);
            animationEndFlg = false;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Because fillAfter is false the translation is dropped at the end, and this margin
            // takes its place: 0 if refreshing began, otherwise fully hidden.
            setHeaderPadding(stateAtAnimationStart == State.REFRESHING ? 0 : - header.getHeight());
            ViewGroup.LayoutParams lp = CustomeExpandListView.this.getLayoutParams();
            lp.height = this.height;
            CustomeExpandListView.this.setLayoutParams(lp);
            if(scrollbarEnabled) setVerticalScrollBarEnabled(true);
            // A reset requested while this bounce ran is replayed after BOUNCE_ANIMATION_DELAY
            // milliseconds.
            if (bounceBackHeader) {
                bounceBackHeader = false;

                CustomeExpandListView.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bounceBackHeader();
                    }
                }, BOUNCE_ANIMATION_DELAY);

            } else if(stateAtAnimationStart != State.REFRESHING){
                setState(State.PULL_TO_REFRESH);
            }
            animationEndFlg = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Slides the whole list up by the distance the header must lose: with a container 130 tall and
     * a header 100 tall, 30 when refreshing (leaving the header in view), otherwise all 130.
     */
    private void bounceBackHeader() {
        int yTranslate = state == State.REFRESHING ? headerContainer.getHeight() - header.getHeight() : headerContainer.getHeight();

        bounceAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, - yTranslate);
        bounceAnimation.setDuration(BOUNCE_ANIMATION_DURATION);
        bounceAnimation.setFillEnabled(true);
        bounceAnimation.setFillAfter(false);
        bounceAnimation.setFillBefore(true);
        // The overshoot interpolator makes the slide pass its end point slightly before settling,
        // giving the bounce.
        bounceAnimation.setInterpolator(new OvershootInterpolator(BOUNCE_OVERSHOOT_TENSION));
        bounceAnimation.setAnimationListener(headerAnimationListner);
        startAnimation(bounceAnimation);
    }

    /**
     * Twelve-hour time with an AM/PM marker; the US locale keeps month digits and the marker the
     * same on every device language.
     */
    private String getLastUpdatedDateTime(Date date){
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
        return dateFormat.format(date);
    }

    private void resetFooter() {
        fStatus.setText(R.string.read_more);
    }

    public void setLastUpdated(CharSequence lastUpdated) {
        if (lastUpdated != null) {
            hTextLastUpdated.setText(lastUpdated);
        }
    }
    private void resetHeader() {
        // Animate only if the header is not already hidden and the list is at the top. If a bounce
        // is running, it is queued through the bounceBackHeader flag instead. Otherwise the
        // header is hidden at once.
        if ((headerPadding != - header.getHeight()) && getFirstVisiblePosition() <= 0) {
            if(getAnimation() == null || getAnimation().hasEnded() ){
                bounceBackHeader();
            }else{
                bounceBackHeader = true;
            }
        } else {
            setHeaderPadding(- header.getHeight());
            setState(State.PULL_TO_REFRESH);
        }
    }
    /**
     * Each of the pull, release and refreshing states has its own header message; LOADING changes
     * no text.
     */
    private void setHeaderBacground(State state){
        if(state == State.PULL_TO_REFRESH){
            tvMessage.setText("Pull down to refresh");
        }else if(state == State.RELEASE_TO_REFRESH){
            tvMessage.setText("Release to refresh");
        }else if(state == State.REFRESHING){
            tvMessage.setText("Refreshing ...");
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * LOADING has no case here, so entering it through this method only stores the state.
     */
    private void setState(State state) {
        this.state = state;
        switch (state) {
            case PULL_TO_REFRESH:
                setHeaderBacground(State.PULL_TO_REFRESH);
                break;
            case RELEASE_TO_REFRESH:
                setHeaderBacground(State.RELEASE_TO_REFRESH);
                break;
            case REFRESHING:
                setHeaderBacground(State.REFRESHING);
                // Entering REFRESHING always sets the lock, so later drags during the refresh are
                // not capped at margin 0.
                lockScrollWhileRefreshing = true;
                // A release enters this state only with an OnRefreshListener set. The listener runs
                // synchronously inside setState.
                onRefreshListener.onRefresh();
                break;
        }
    }

    /**
     * On the first scroll change after creation the header is hidden once, unless a refresh is
     * running or no height has been measured yet.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!hasResetHeader) {
            if (measuredHeaderHeight > 0 && state != State.REFRESHING) {
                setHeaderPadding(-measuredHeaderHeight);
            }
            hasResetHeader = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        currentScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A fling that reaches the top jumps to position 1, so the header row at position 0 is not
        // shown.
        if (currentScrollState == SCROLL_STATE_FLING && firstVisibleItem == 0 && state != State.REFRESHING) {
            setSelection(1);

        }

        if(onLoadMoreListener != null && totalItemCount >0){

            // Example: with itemsOnRefresh 20 and getCount() 15, 13 < 20 and the footer is
            // removed.
            if (getCount() - 2 < itemsOnRefresh) {
                if(isFooterIncluded){
                    removeFooterView(footerContainer);
                    isFooterIncluded = false;
                }
            }else{
                if(!isFooterIncluded){
                    addFooterView(footerContainer);
                    isFooterIncluded = true;
                }
            }

            // This runs after the previous check and decides the final footer state for this
            // scroll. Reaching limitItems visible rows removes the footer; a limit of 0 (never set)
            // sets none.
            if(limitItems > 0 && firstVisibleItem + visibleItemCount >= limitItems){
                if(isFooterIncluded){
                    removeFooterView(footerContainer);
                    isFooterIncluded = false;
                }
            }else{
                if(!isFooterIncluded){
                    addFooterView(footerContainer);
                    isFooterIncluded = true;
                }
            }

            // True when the last row is visible, e.g. first 10 plus 5 visible reaches a total of
            // 15.
            boolean loadMore = (firstVisibleItem + visibleItemCount >= totalItemCount);

            // Loading starts only during an active scroll with the footer's bottom exactly at the
            // list's bottom, and isLoadingMore blocks repeats until onLoadMoreCompleted.
            if (! isLoadingMore && loadMore && isFooterIncluded && state != State.REFRESHING && currentScrollState != SCROLL_STATE_IDLE && view.getHeight() == footerContainer.getBottom()) {
                isLoadingMore = true;
                callLoadMore();
            }

        }
    }

    private void callLoadMore() {
        if(onLoadMoreListener != null){
            state = State.LOADING;
            onLoadMoreListener.onLoadMore();
            // The footer shows its loading text only after onLoadMore returns.
            fStatus.setText(R.string.reading);
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Records the header's measured height and hides it, then unregisters after this single call
     * even when the height was still 0.
     */
    private class CustomerOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
        @Override
        public void onGlobalLayout() {
            int initialHeaderHeight = header.getHeight();
            if (initialHeaderHeight > 0) {
                measuredHeaderHeight = initialHeaderHeight;
                if (measuredHeaderHeight > 0 && state != State.REFRESHING) {
                    setHeaderPadding(-measuredHeaderHeight);
                }
            }
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    private class CustomerOnItemClickListener implements OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(onItemClickListener != null){
                onItemClickListener.onItemClick(parent, view, position, id);
            }
        }
    }

    /**
     * Marks a group as open before any click, so the next click on it collapses it.
     */
    public void setPositionExpandFirst(int pos){
        Pos=pos;
        isExpand=true;
    }

    /**
     * Tracks one open group: clicks at positions after the open group are shifted back by one,
     * e.g. with group 2 open a click at 5 is treated as 4. Nothing changes unless canClickListView
     * is true and the relevant listener is set; the result is whether a group is open afterwards.
     */
    boolean handleItemClick(View v, int pos, long id) {

        if (isExpand && pos > Pos) {
            pos--;
        }
        if (Pos == pos && isExpand) {
            if(mOnGroupCollapseListener != null && canClickListView){
                //We should close the current group clicked
                isExpand = false;
                Pos = pos;
                mOnGroupCollapseListener.onGroupCollapse(pos);
            }

        } else if (Pos == pos && !isExpand) {
            if(mOnGroupExpandListener != null && canClickListView){
                //We should open the current group clicked
                isExpand = true;
                Pos = pos;
                mOnGroupExpandListener.onGroupExpand(pos);
            }

        } else if (Pos != pos && isExpand) {
            //We should close the group currently opened
            if(mOnGroupCollapseListener != null && canClickListView){
                mOnGroupCollapseListener.onGroupCollapse(Pos);
            }
            //And open the current clicked group
            if(mOnGroupExpandListener != null && canClickListView){
                isExpand = true;
                Pos = pos;
                mOnGroupExpandListener.onGroupExpand(Pos);
            }

        } else if (Pos != pos && !isExpand) {
            //We should open the current group clicked
            if(mOnGroupExpandListener != null && canClickListView){
                isExpand = true;
                Pos = pos;
                mOnGroupExpandListener.onGroupExpand(Pos);
            }
        }
        return isExpand;
    }

    public void setOnGroupCollapseListener(OnGroupCollapseListener onGroupCollapseListener){
        mOnGroupCollapseListener =onGroupCollapseListener;
    }

    public interface OnGroupCollapseListener{
        void onGroupCollapse(int groupPosition);
    }

    public void setOnGroupExpandListener(OnGroupExpandListener onGroupExpandListener){
        mOnGroupExpandListener=onGroupExpandListener;
    }

    public interface OnGroupExpandListener{
        void onGroupExpand(int groupPosition);
    }
}
