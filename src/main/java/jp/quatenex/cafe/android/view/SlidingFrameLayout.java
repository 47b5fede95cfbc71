/*
 * Slides two stacked views horizontally as one side menu, opened and closed from a thumb view and
 * animated toward a target position. The constructor inflates and adds both views. initSlide must
 * then set the thumb, listener and touch thresholds, and its one-shot global layout listener
 * re-adds the children at the sizes the SizeCallback reports. Gestures are handled only after
 * setIsUse(true): onInterceptTouchEvent claims horizontal drags that start near the right edge,
 * and dispatchTouchEvent turns thumb drags, taps and flings into a target. dispatchDraw eases
 * mCurrPos toward mDestPos and shifts both views by it on each frame.
 */
package jp.quatenex.cafe.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import jp.quatenex.analytics.LogEvent;
import jp.quatenex.analytics.AppContext;
import jp.quatenex.android.nstat.event.EventCollector;
import jp.quatenex.cafe.android.util.GraphicUtils;

public class SlidingFrameLayout extends FrameLayout  {
    private View mFirstView, mSecondView;

    private float mWidth;
    private float mClosedPos, mOpenPos;
    /**
     * NaN marks positions that are not yet set; initLayout sets both to 0 only while they are NaN,
     * so later layouts keep the current slide.
     */
    private float mCurrPos = Float.NaN;
    private float mDestPos = Float.NaN;

    private static final float DEFAULT_SLIDING_ACCEL = 0.4f;
    private static final int SLIDING_AREA_SIZE = 25;
    /**
     * Fraction of the remaining distance covered on each frame in dispatchDraw.
     */
    private float mSlidingAccel = DEFAULT_SLIDING_ACCEL;

    private float mThumbWidth;
    private int mFirstViewOffset, mSecondViewOffset;

    private Rect mThumbGlobalRect = new Rect();
    private View mThumbView;
    private boolean mIsTouchThumb = false;

    private boolean mIsClosed = true;
    /**
     * Tap radius in pixels, set from 20 dp; shorter movements between down and up count as a thumb
     * click.
     */
    private int thumbClickRange = 0;
    /**
     * Horizontal speed, in pixels per second, above which a release snaps the menu open or closed
     * regardless of finger position.
     */
    private static final int SNAP_VELOCITY = 600;
    private float mLastX = 0.0F;
    private float mLastY = 0.0F;
    private float mStartX = 0F;
    private float mStartY = 0F;
    private float mLastLastX = 0F;
    private float mLastLastY = 0F;
    private float mLastMotionX = 0f;
    private float mStartMotionX = 0f;
    private boolean mIsMenuSelected = false;
    private boolean mSlideDraged = false;
    private boolean mIsUse = false;
    private Rect thumbRect = new Rect();
	private int mTouchSlop;
	private int mMaximumVelocity;
	private VelocityTracker mVelocityTracker;

	private static final int INVALID_POINTER = -1;
	private int mActivePointerId = INVALID_POINTER;
	private SlideListener slideListener;

    public SlidingFrameLayout(Context context, int firstView, int secondView){
        super(context);

        mFirstView = inflate(context, firstView, null);
        mSecondView = inflate(context, secondView, null);

        addView(mFirstView);
        addView(mSecondView);

        setBackgroundColor(0);
        setClickable(false);
        thumbClickRange = GraphicUtils.dpToPx(20.0F);
    }

    public void initSlide(SizeCallback callback, SlideListener slideListener){
        setThumb(callback.getThumb());
        this.slideListener = slideListener;

        View[] list = {mFirstView, mSecondView};
        // Both children are handed to the listener, which detaches and re-adds them once this
        // layout has been measured.
        getViewTreeObserver().addOnGlobalLayoutListener(new MyOnGlobalLayoutListener(this, this, list, callback));
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mTouchSlop = configuration.getScaledTouchSlop();
    }

    public void setThumb(View thumbView){
        this.mThumbView = thumbView;
        requestLayout();
    }

    public void slideClose() {
    	if(slideListener != null){
    		slideListener.onClose();
    	}
        // Only the target changes here; the motion itself happens over the following dispatchDraw
        // calls that postInvalidate triggers.
        mDestPos = mClosedPos;
        mIsClosed = true;
        postInvalidate();
    }

    public void slideOpen() {
    	if(slideListener != null){
    		slideListener.onOpen();
    	}
    	// Each open is recorded as an analytics event, using the area and item codes declared at
    	// the bottom of the class.
    	EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent(NCLICK_AREA_CODE_CAF_TTB, NCLICK_ITEM_CODE_CAF_TTB_SIDEMENU));
        mDestPos = mOpenPos;
        mIsClosed = false;
        postInvalidate();
    }

    public boolean isClosed() {
        return mIsClosed;
    }

    public void setSlidingAccel(float accel) {
        mSlidingAccel = accel;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mCurrPos != mDestPos) {
            // Moves by mSlidingAccel of the remaining gap per frame: going from 0 toward -300 at
            // 0.4 gives -120, -192, -235.2 and so on, snapping once within 1 pixel, and a new
            // frame is requested on every step.
            mCurrPos += (mDestPos - mCurrPos) * mSlidingAccel;
            if (Math.abs(mCurrPos - mDestPos) < 1) {
                mCurrPos = mDestPos;
            }
            postInvalidate();
        }

        moveViews(mCurrPos);

        super.dispatchDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        initLayout();
    }

    private boolean isMoveable(int touchX) {
    	return isClosed() ? mIsTouchThumb : touchX >= mThumbWidth || touchX <= mWidth - mThumbWidth;
    }

    public boolean isMenuSelected(float touchedRightSpace) {
		// Takes a raw screen X. While the menu is open, touches at or below mThumbWidth count as
		// the thumb strip and others as menu; while closed, nothing counts as menu.
		boolean isMenuSelected = false;
		if (!isClosed()) {
			if (touchedRightSpace <= mThumbWidth) {
				isMenuSelected = false;
			} else {
				isMenuSelected = true;
			}
		}
		return isMenuSelected;
	}

  	@Override
  	public boolean dispatchTouchEvent(MotionEvent event) {
  		try{
  			// All tracking is skipped until setIsUse(true); the event still reaches the children
  			// through super.
  			if(mIsUse) {
  				acquireVelocityTrackerAndAddMovement(event);
  				if (mThumbView != null) {
  					final int action = event.getAction();
  					float xNow = event.getRawX();
  					float yNow = event.getRawY();
  					switch (action) {
  					case MotionEvent.ACTION_DOWN: {
  						// Remember where the motion event started
  						mActivePointerId = event.getPointerId(0);
  						mThumbView.getGlobalVisibleRect(thumbRect);
  						mStartX = xNow;
  						mStartY = yNow;
  						// Adding 0.5 before the int cast turns the raw float coordinates into
  						// pixels for the hit test against the thumb's on-screen rectangle.
  						mIsTouchThumb = thumbRect.contains((int)(mStartX + 0.5f), (int)(mStartY + 0.5f));
  						
  						mLastX = xNow;
  						mLastY = yNow;
  						mLastLastX = xNow;
  						mLastLastY = yNow;
  						
  						mSlideDraged = false;
  						mIsMenuSelected = isMenuSelected(xNow);
  						/* Menu Cancel방지 */
  						if (isNotMenuAreaClicked(xNow)) {
  							// While open, a down on the left strip outside the thumb is consumed
  							// here so the children never see it; the matching up then closes the
  							// menu through the else branch below.
  							return true;
  						}
  						break;
  					}

  					case MotionEvent.ACTION_UP:
  					case MotionEvent.ACTION_CANCEL: {
  						final int pointerIndex = event.findPointerIndex(mActivePointerId);
  						if (pointerIndex == -1) {
  							return true;
  						}
  						if ((mSlideDraged || mIsTouchThumb) && !mIsMenuSelected) {
  							double distanceFromStart = Math.hypot(mStartX - xNow, mStartY - yNow);
  							float distanceFromMove = mLastLastX - xNow; // 좌, 우 방향성이 일치해야 하기 때문에 X좌표를 비교.
  							// 움직이지 않으면 thumb click 으로 간주
  							if (Math.abs(distanceFromStart) < thumbClickRange || distanceFromMove == 0) {
  								if (isClosed()) {
  									slideOpen();
  								} else {
  									slideClose();
  								}
  								break;
  							} else {
  								final VelocityTracker velocityTracker = mVelocityTracker;
  								// Velocity is in pixels per second, capped at the system maximum
  								// fling speed; a positive value means the finger moved right.
  								velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
  								int initialVelocity = (int) velocityTracker.getXVelocity();
  								// SNAP_VELOCITY 보다 빠르게 오른쪽으로 움직이면 무조건 닫기
  								if (initialVelocity > SNAP_VELOCITY) {
									slideClose();
  								} else {
  									if (initialVelocity < -SNAP_VELOCITY) {
  										slideOpen();
  									} else {
  										// 천천히 움직일 때는 중앙을 기준으로 열림, 닫힘 여부 결정
  										if (xNow < mWidth / 2) {
  											slideOpen();
  										} else {
  											slideClose();
  										}
  									}
  								}
  							}
  							postInvalidate();
  						} else {
  							if (isNotMenuAreaClicked(xNow)) {
  								slideClose();
  							}
  						}
  						mIsTouchThumb = false;
  						mIsMenuSelected = false;
  						releaseVelocityTracker();
  						break;
  					}

  					case MotionEvent.ACTION_MOVE: {
  						final int activePointerIndex = event.findPointerIndex(mActivePointerId);
  						if (activePointerIndex == -1) {
  							return true;
  						}

  						// 움직일 수 있는 영역을 읽는다.
  						if (!mSlideDraged) {
  							final int x = (int) event.getX(activePointerIndex);
  							// Once a drag has started, it stays a drag until the next down, or
  							// until onInterceptTouchEvent resets the flag on up or cancel.
  							mSlideDraged = isMoveable(x);
  						}

  						if (mSlideDraged) {
  							if (!mIsMenuSelected) {
  								// The drag position is the finger X minus the thumb centre
  								// captured at layout. Centre 1040 with finger 600 gives -440. Only
  								// values strictly between mThumbWidth - mWidth and 0 are applied;
  								// with thumb 80 and width 1080 that means between -1000 and 0, and
  								// other values leave the last position.
  								float offset = xNow - mThumbGlobalRect.centerX();
  								if (isNotOverTheEdge(offset)) {
  									mCurrPos = offset;
  									// Setting the target equal to the current position stops the
  									// easing, so the views follow the finger directly.
  									mDestPos = mCurrPos;
  									postInvalidate();
  								}
  							}
  						}
  						break;
  					}
  					}
  					// The last-but-one coordinates advance only when the value changes, so they
  					// keep the previous distinct position for the tap test.
  					if (mLastX != xNow) {
  						mLastLastX = mLastX;
  					}
  					if (mLastY != yNow) {
  						mLastLastY = mLastY;
  					}
  					mLastX = xNow;
  					mLastY = yNow;
  				}
  			}
  			return super.dispatchTouchEvent(event);
  		}catch(Throwable e) {
  			// Any throwable raised during handling is swallowed, and the event is reported as
  			// consumed.
  			return true;
  		}
  	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			if (mIsUse) {
				final int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN: {
					final float x = event.getX();
					mStartMotionX = x;
					mLastMotionX = x;
					mSlideDraged = false;
					mActivePointerId = event.getPointerId(0);
					break;
				}

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {
					mSlideDraged = false;
					mActivePointerId = INVALID_POINTER;
					break;
				}

				case MotionEvent.ACTION_MOVE: {
					final int activePointerIndex = event.findPointerIndex(mActivePointerId);
					if (activePointerIndex == -1) {
						return super.onInterceptTouchEvent(event);
					}

					final float x = event.getX(activePointerIndex);
					// Interception needs X movement beyond the system touch slop since the last
					// recorded point.
					final int xDiff = (int) Math.abs(x - mLastMotionX);
					final boolean xMoved = xDiff > mTouchSlop;
					if (xMoved) {
						mLastMotionX = x;
						// Only gestures whose down X lies within SLIDING_AREA_SIZE pixels of the
						// right edge are taken from the children: a width of 1080 needs a down X
						// above 1055.
						if (mStartMotionX > mWidth - SLIDING_AREA_SIZE) { // 제스쳐가 시작되는 부분이 닫았을 때 오른쪽 끝 근접 여부에 따라 처리
							mSlideDraged = true;
							return mSlideDraged;
						}
					}
					break;
				}
				}
			}
		} catch (Exception e) {
			// 멀티터치시 이벤트의 좌표값이 비정상적일때 넘어온다.
		}
		return super.onInterceptTouchEvent(event);
	}

    private boolean isNotMenuAreaClicked(float xNow) {
    	// True only while open, for a touch left of mThumbWidth that missed the thumb.
    	return !isClosed() && xNow < mThumbWidth && !mIsTouchThumb;
    }

    private boolean isNotOverTheEdge(float offset) {
		return mThumbWidth - mWidth < offset && offset < 0;
	}

	private void acquireVelocityTrackerAndAddMovement(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

    private void moveViews(float pos) {
        // offsetLeftAndRight is relative, so each view's applied offset is tracked and only the
        // difference is applied. Pos -192.4 becomes -191 after adding 0.5 and truncating; with a
        // previous offset of -120, the view moves another -71.
        int offset1 = (int)(pos + 0.5f) - mFirstViewOffset;
        mFirstViewOffset += offset1;

        int offset2 = (int)(pos + 0.5f) - mSecondViewOffset;
        mSecondViewOffset += offset2;

		mFirstView.offsetLeftAndRight(offset1);
		mSecondView.offsetLeftAndRight(offset2);
    }

    private void initLayout() {
        mWidth = getWidth();

        // thumb view 목표
        if(mThumbView != null){
            // The thumb's screen rectangle and width are captured on each layout and reused by the
            // drag and hit tests until the next layout.
            mThumbView.getGlobalVisibleRect(mThumbGlobalRect);
            mThumbWidth = mThumbView.getMeasuredWidth();
        }else{
            mThumbGlobalRect.setEmpty();
        }
        mFirstViewOffset = 0;
        // Seeding the second offset with minus the first view's width makes moveViews(0) push the
        // second view right by that width, so it starts just past the first view's right edge.
        mSecondViewOffset = -mFirstView.getWidth();

        mClosedPos = 0;
        // The open position shifts both views left until the second view's right end sits inside
        // the frame: width 1080 with views of 1080 and 800 gives 1080 - 1881 = -801.
        mOpenPos = mWidth - (mFirstView.getWidth() + mSecondView.getWidth() + 1);

        if (Float.isNaN(mCurrPos)) {
            mCurrPos = 0;
            mDestPos = 0;
        }
    }

    public void setIsUse(boolean use) {
        this.mIsUse = use;
    }

    public static interface SizeCallback {
    	public void onGlobalLayout();
        public void getViewSize(int idx, int measuredWidth, int measuredHeight, int dims[]);
        public View getThumb();
    }

    public static interface SlideListener {
        public void onClose();
        public void onOpen();
    }

    static class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final SlidingFrameLayout layout;
        ViewGroup parent;
        View[] children;
        SizeCallback sizeCallback;

        public MyOnGlobalLayoutListener(SlidingFrameLayout layout, ViewGroup parent, View[] children, SizeCallback sizeCallback) {
            this.layout = layout;
            this.parent = parent;
            this.children = children;
            this.sizeCallback = sizeCallback;
        }

        public void onGlobalLayout() {
            // Remove listener
            layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            
            // SlidingFrameLayout 크기 정해지는 시점. child viw 삭제 전에도 필요할 경우 구현
            sizeCallback.onGlobalLayout();

            // Remove children from view
            parent.removeViewsInLayout(0, children.length);

            int width = layout.getMeasuredWidth();
            int height = layout.getMeasuredHeight();

            int[] props = new int[2];
            for (int i = 0; i < children.length; ++i) {
                // The callback fills props with the width and height for child i from the measured
                // frame size, and those become the size used when the child is re-added.
                sizeCallback.getViewSize(i, width, height, props);
                children[i].setVisibility(View.VISIBLE);
                parent.addView(children[i], props[0], props[1]);
            }
        }
    }

	/**
	 * Area and item codes passed to the LogEvent that slideOpen records.
	 */
	public static final String NCLICK_AREA_CODE_CAF_TTB="caf_ttb";
	private static final String NCLICK_ITEM_CODE_CAF_TTB_SIDEMENU = "sidemenu";
}
