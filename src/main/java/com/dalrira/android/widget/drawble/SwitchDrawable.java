/*
 * Draws an on/off switch as a Drawable and animates the change between states. onStateChange reads
 * state_checked from the host view, flips mChecked and calls start(), which either runs two value
 * animators together or posts frame updates through scheduleSelf. Those paths write the shared
 * ratios mleftRadio and mrightRadio and the mRunning flag. draw() reads them to place the two ends
 * of the white knob, cross-fade the selected and unselected bitmaps and scale a pill-shaped frame
 * behind the knob. Sizes come from dp values fixed in the constructor, while onBoundsChange
 * centres the box in whatever bounds the view assigns.
 */
package com.dalrira.android.widget.drawble;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.dalrira.music.common.widget.util.ViewUtil;

public class SwitchDrawable extends Drawable implements Animatable {
    private int mAnimDuration;
    /**
     * Uptime in milliseconds when the current animation began; update() measures elapsed time
     * against it.
     */
    private long mStartTime;
    /**
     * True while an animation is in progress; both draw branches read it through isRunning() to
     * choose between animated positions and the resting position.
     */
    private boolean mRunning = false;

    /**
     * The box is centred in the bounds by onBoundsChange; mHalfWidth sets how far the knob centres
     * sit from that centre, and mHalfHeight serves as the knob radius.
     */
    int mBoxWidth, mBoxHeight;
    int mHalfWidth, mHalfHeight;
    /**
     * Intrinsic size reported to the view; the selected bitmap and the frame-scaling pivot are
     * centred on it rather than on the bounds.
     */
    private int mWidth,mHeight;

    private int mUnCheckColor;

    /**
     *设置底层的一层边框
     */
    int mFrameWidth;

    /**
     * Recomputed on every draw() from mBoxRect; the two circle centres are the resting knob
     * positions at either end of the track.
     */
    float leftCircleX,leftCircleY,rightCircleX,rightCircleY,radius;
    private boolean mChecked = false;
    private boolean mInEditMode = false;
    private boolean mAnimEnable = true;
    int mFrameStrokeColor= Color.rgb(217,217,217);//0xd9d9d9
    int mCircleStrokeColor = Color.rgb(227,227,227);//0xe3e3e3
    private int DP_1;
    private int DP_2;
    /**
     * Inset subtracted from the radius so the knob sits slightly inside the track.
     */
    private int DP_OFF ;

    public boolean isStartUnCheck = true;

    private Context mContext;
    private Paint mCirclePaint;                 //圆
    private Paint mCircleShdowPaint;
    private Paint mCircleFramePaint;
    private Paint mBitmapFillPaint;
    private Paint mFramePaint;

    private Bitmap mSeletcedBitmap;//选中时的bitmap背景
    /**
     * Keeps the bitmap decoded from a resource id so updataDrable(true) can restore it after the
     * selected bitmap was swapped.
     */
    private Bitmap mTempSelectedBitmap;
    private Bitmap mUnselectedBitmap;           //未选中时的bitmap背景
    /**
     * 开关上的小图片坐标
     */
    int mBitmapTop,mBitmapLeft;

    int mViewCenterX,mViewCenterY;

    Path mPath;
    RectF mLeftCircleRect = new RectF();
    RectF mRightCircleRect = new RectF();
    /**
     * Animation progress from 0 to 1 for the two ends of the knob; when the ends move at different
     * speeds, the knob stretches.
     */
    private float mleftRadio;//左圆检测点比例
    private float mrightRadio;//右圆检测点比例
    float tempRadio;

    /**
     * drawable方向
     * @see android.view.View#LAYOUT_DIRECTION_LTR
     */
    private int mDirection = View.LAYOUT_DIRECTION_LTR;

    //是否使用自绘帧动画，否则使用属性动画
    boolean isUserSelfAnim = false;

    /**
     * Frame callback for the self-drawn animation; posted through scheduleSelf every 16 ms until
     * update() stops rescheduling.
     */
    private final Runnable mUpdater = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    /**bitmap信息*/
    private int mBitmpaId;
    /**
     * Box of mBoxWidth by mBoxHeight centred in the current bounds; it stays empty until the first
     * onBoundsChange.
     */
    private RectF mBoxRect;
    private int mBitmapWidth;
    private int mBitmapHeight;

    /**
     * Built lazily by getFramePath and then reused for every later frame.
     */
    private Path mFramePath;

    /**
     * Resolves the two default bitmaps by name in the app's own package and derives all geometry
     * from dp sizes and the selected bitmap's dimensions.
     */
    public SwitchDrawable(Context context) {
        super();
        unCheckColor(0xffd9d9d9);//默认背景色
        animDuration(200);
        mContext = context;
        DP_1 = ThemeUtil.dpToPx(mContext,1);
        DP_2 = ThemeUtil.dpToPx(mContext,2);
        DP_OFF = ThemeUtil.dpToPx(mContext,2);
        mBoxWidth = ThemeUtil.dpToPx(mContext,40);
        mHalfWidth = ThemeUtil.dpToPx(mContext,20);
        mBoxHeight = ThemeUtil.dpToPx(mContext,24);
        // One extra dp of width leaves room for the frame stroke; the height adds ten dp more than
        // the box.
        mWidth = mBoxWidth + DP_1;       //由于有边框所以自动+1
        // For example, if dpToPx returns 80 for 40dp, 48 for 24dp and 2 for 1dp, the intrinsic
        // size is 82 by 68.
        mHeight = mBoxHeight + DP_1*10;
        mFrameWidth = DP_1;               //默认厚度是1

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setStrokeWidth(0);
        mCirclePaint.setColor(0xffffffff);
        // Shadow blur and downward offset of 2dp under the knob; only this paint is used for the
        // knob, and setAlpha and setColorFilter change only this paint.
        mCirclePaint.setShadowLayer(DP_2, 0, DP_2,Color.argb(61,0,0,0));

        mCircleShdowPaint = new Paint();
        mCircleShdowPaint.setAntiAlias(true);
        mCircleShdowPaint.setStyle(Paint.Style.FILL);
        mCircleShdowPaint.setStrokeWidth(0);
        mCircleShdowPaint.setColor(0xff000000);
        mCircleShdowPaint.setShadowLayer(30, 5, 2,Color.argb(125,255,0,0));

        mCircleFramePaint = new Paint();
        mCircleFramePaint.setAntiAlias(true);
        mCircleFramePaint.setStyle(Paint.Style.FILL);
        mCircleFramePaint.setStrokeWidth(0);
        mCircleFramePaint.setColor(0xff000000);
        mCircleFramePaint.setShadowLayer(DP_1*8, 0, DP_1*8,Color.argb(255,0,0,0));

        //画Bitmap的画笔
        mBitmapFillPaint = new Paint();
        mBitmapFillPaint.setAntiAlias(true);
        mBitmapFillPaint.setStyle(Paint.Style.FILL);

        //画圆圈边线的画笔
        mFramePaint = new Paint();
        mFramePaint.setAntiAlias(true);
        mFramePaint.setStyle(Paint.Style.FILL);
        mFramePaint.setStrokeWidth(DP_1);
        mFramePaint.setColor(0xffffffff);

        mBitmpaId =  context.getResources().getIdentifier("qkwidget_switch_select", "drawable",  context.getPackageName());
        mTempSelectedBitmap = BitmapFactory.decodeResource(context.getResources(), mBitmpaId);
        mSeletcedBitmap = mTempSelectedBitmap;

        //未选中时的背景填充
        int id = context.getResources().getIdentifier("qkwidget_switch_unselect", "drawable",  context.getPackageName());
        mUnselectedBitmap = BitmapFactory.decodeResource(context.getResources(), id);

        // The bitmap is centred in the intrinsic size, so a bitmap larger than mWidth or mHeight
        // gets negative offsets.
        mBitmapTop = mHeight/2 - mSeletcedBitmap.getHeight()/2;
        mBitmapLeft= mWidth/2 - mSeletcedBitmap.getWidth()/2;
        mViewCenterX = mWidth/2;
        mViewCenterY = mHeight/2;

        mPath = new Path();
        mBoxRect = new RectF();

        mBitmapWidth = mSeletcedBitmap.getWidth();
        mBitmapHeight = mSeletcedBitmap.getHeight();
        // The knob radius follows the bitmap, so the knob always spans the bitmap's height minus
        // 2*DP_OFF.
        mHalfHeight = mBitmapHeight/2;
    }

    /**
     * Stores the decoded bitmap as both the restore copy and the current one, then reuses the
     * Bitmap overload to recompute offsets and radius.
     */
    public void setSelectedDrawableBitmap(int resID){
        mBitmpaId = resID;
        mTempSelectedBitmap = BitmapFactory.decodeResource(mContext.getResources(), mBitmpaId);
        mSeletcedBitmap = mTempSelectedBitmap;
        setSelectedDrawableBitmap(mSeletcedBitmap);
    }

    public void setUnSelectedDrawableBitmap(int resID){
        mUnselectedBitmap = BitmapFactory.decodeResource(mContext.getResources(), resID);
    }

    /**
     * A null bitmap is ignored and keeps the previous bitmap and geometry; this overload leaves
     * mTempSelectedBitmap untouched.
     */
    public void setSelectedDrawableBitmap(Bitmap bitmap){
        if(bitmap == null) return;
        mSeletcedBitmap = bitmap;

        // Recentres the bitmap and resets the knob radius from its new height, so every knob drawn
        // afterwards changes size with it.
        mBitmapTop = mHeight/2 - mSeletcedBitmap.getHeight()/2;
        mBitmapLeft= mWidth/2 - mSeletcedBitmap.getWidth()/2;

        mBitmapWidth = mSeletcedBitmap.getWidth();
        mBitmapHeight = mSeletcedBitmap.getHeight();
        mHalfHeight = mBitmapHeight/2;
    }

    public void setUnSelectedDrawableBitmap(Bitmap bitmap){
        if(bitmap == null) return;
        mUnselectedBitmap = bitmap;
    }

    public void setInEditMode(boolean b){
        mInEditMode = b;
    }

    public void setAnimEnable(boolean b){
        mAnimEnable = b;
    }

    public boolean isAnimEnable(){
        return mAnimEnable;
    }
    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public int getMinimumWidth() {
        return mWidth;
    }

    @Override
    public int getMinimumHeight() {
        return mHeight;
    }

    @Override
    public boolean isStateful() {
        return true;
    }


    /**
     * Integer halves of the box size are used, so an odd pixel width loses half a pixel on each
     * side.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        mBoxRect.set(
                bounds.exactCenterX() - mBoxWidth/2,
                bounds.exactCenterY() - mBoxHeight/2,
                bounds.exactCenterX() + mBoxWidth/2,
                bounds.exactCenterY() + mBoxHeight/2
        );
    }

    @Override
    public void draw(Canvas canvas) {
        // Example: with a centre x of 100, mHalfWidth 40 and radius 24, the knob centres rest at
        // 84 and 116, giving a travel distance of 32.
        float radius = mHalfHeight;
        float x = mBoxRect.centerX();
        float y = mBoxRect.centerY();

        leftCircleX = x - mHalfWidth + radius;
        leftCircleY = y;

        rightCircleX = x + mHalfWidth - mHalfHeight;
        rightCircleY = y;

        canvas.save();

        isSupportRtl();

        if(mChecked){
            drawCheckCircle(canvas,radius,leftCircleX,leftCircleY,rightCircleX,rightCircleY,mPath);
        }else{
            drawUnchekCircle(canvas,radius,leftCircleX,leftCircleY,rightCircleX,rightCircleY,mPath);
        }
        canvas.restore();
    }

    /**
     * The path is built only on the first call from the box centre and radius at that time; later
     * bounds or radius changes do not rebuild it.
     */
    public Path getFramePath(float tempRadio){
        if(mFramePath == null){
            float x = mBoxRect.centerX();
            float y = mBoxRect.centerY();

            // The left end of the frame sits 2dp further right than the resting knob centre.
            float cleftCircleX = x - mHalfWidth + tempRadio + DP_1*2;
            float cleftCircleY = y;

            float crightCircleX = x + mHalfWidth - mHalfHeight;
            float crightCircleY = y;
            mFramePath = new Path();
            mFramePath.reset();
            mFramePath.moveTo(cleftCircleX, cleftCircleY + tempRadio);
            RectF leftRect = new RectF();
            leftRect.set(cleftCircleX - tempRadio, cleftCircleY - tempRadio, cleftCircleX + tempRadio, cleftCircleY + tempRadio);
            // Starting at 90 degrees and sweeping 180 traces the bottom, left and top of the left
            // end; the right arc then closes the other end.
            mFramePath.addArc(leftRect, 90, 180);
            mFramePath.lineTo(crightCircleX, crightCircleY - tempRadio);
            RectF rightRect = new RectF();
            rightRect.set(crightCircleX - tempRadio, crightCircleY - tempRadio, crightCircleX + tempRadio, crightCircleY + tempRadio);
            mFramePath.addArc(rightRect, -90, 180);  //连接左右两个部分的圆角矩形
            mFramePath.lineTo(cleftCircleX, cleftCircleY + tempRadio);
        }
        return mFramePath;
    }

    /**
     * 画未选中的Bitmap和圆圈,false状态
     * @param canvas
     * @param radius
     * @param leftCircleX
     * @param leftCircleY
     * @param rightCircleX
     * @param rightCircleY
     * @param path
     */
    private void drawUnchekCircle(Canvas canvas, float radius,float leftCircleX,float leftCircleY,float rightCircleX,float rightCircleY,Path path){

        // Knob radius: the track's half height minus the inset.
        float tempRadio = radius - DP_OFF;

        float cleftCircleX = leftCircleX;
        float crightCircleX = rightCircleX;

        //圆背景的颜色
        int frameColor;
        int alpha = 255;
        float scale = 1.0f;

        //是否正在动画
        if(isRunning()){
            // Rest position for unchecked is the right end in RTL and the left end otherwise;
            // while animating, both ends start at the opposite end and move towards it by their
            // ratios.
            if(isSupportRtl()){
                cleftCircleX = leftCircleX + (rightCircleX - leftCircleX)*mleftRadio;
                crightCircleX = leftCircleX + (rightCircleX - leftCircleX)*mrightRadio;
            }else{
                cleftCircleX = rightCircleX - (rightCircleX - leftCircleX)*mleftRadio;
                crightCircleX = rightCircleX - (rightCircleX - leftCircleX)*mrightRadio;
            }
            // The unselected bitmap fades in with mleftRadio while the selected one fades out by
            // the complementary alpha.
            alpha = (int) (255*mleftRadio);
            mBitmapFillPaint.setAlpha(alpha);
            scale = mleftRadio;
            // The frame grows from scale 0 to 1 while its colour is taken from
            // ColorUtil.getMiddleColor between white and mUnCheckColor at mleftRadio.
            frameColor = ColorUtil.getMiddleColor(0xffffffff,mUnCheckColor,mleftRadio);
        }else{
            // At rest the unchecked frame colour has zero alpha, so the frame draws nothing; both
            // knob ends coincide, which gives one circle.
            frameColor = 0x000000;
            if(isSupportRtl()){
                cleftCircleX = crightCircleX;
            }else{      //在左边无动画
                crightCircleX = cleftCircleX;
            }
        }

        mBitmapFillPaint.setAlpha(alpha);
        // Both bitmaps are drawn on top of each other at the same offsets; their alphas add up to
        // 255, so their opacity is shared between them.
        canvas.drawBitmap(mUnselectedBitmap, mBitmapLeft, mBitmapTop, mBitmapFillPaint);

        mBitmapFillPaint.setAlpha(255 - alpha);
        canvas.drawBitmap(mSeletcedBitmap, mBitmapLeft, mBitmapTop, mBitmapFillPaint);

        canvas.save();
        // Scaling about the intrinsic centre shrinks or grows the cached frame path without
        // rebuilding it.
        canvas.scale(scale, scale, mViewCenterX, mViewCenterY);
        mFramePaint.setColor(frameColor);
        canvas.drawPath(getFramePath(tempRadio),mFramePaint);
        canvas.restore();

        //显示左圆,左圆圆点位置
        mLeftCircleRect.set(cleftCircleX-tempRadio, leftCircleY-tempRadio, cleftCircleX+tempRadio, leftCircleY+tempRadio);
        //显示右圆，右圆圆点位置
        mRightCircleRect.set(crightCircleX-tempRadio, rightCircleY-tempRadio, crightCircleX+tempRadio, rightCircleY+tempRadio);

        // Arcs from -90 to 90 cover the right side of the circle at cleftCircleX, and arcs from 90
        // to 270 cover the left side of the circle at crightCircleX; equal centres form a full
        // circle.
        path.reset();
        path.moveTo(cleftCircleX, leftCircleY-tempRadio);
        path.addArc(mLeftCircleRect, -90, 180);   //-90 开始绘制的弧度,
        path.lineTo(crightCircleX, rightCircleY+tempRadio);
        path.addArc(mRightCircleRect, 90, 180);  //连接左右两个部分的圆角矩形
        path.lineTo(cleftCircleX, leftCircleY-tempRadio);
        //画圆圈
        canvas.drawPath(path, mCirclePaint);
    }

    /**
     * 画选中的Bitmap和圆圈,true状态
     * @param canvas
     * @param radius
     * @param leftCircleX
     * @param leftCircleY
     * @param rightCircleX
     * @param rightCircleY
     * @param path
     */
    private void drawCheckCircle(Canvas canvas, float radius,float leftCircleX,float leftCircleY,float rightCircleX,float rightCircleY,Path path){
        // Mirror of drawUnchekCircle for the checked state: the movement direction, the fade order
        // and the frame scaling are all reversed.
        float tempRadio = radius - DP_OFF;

        float cleftCircleX = leftCircleX;
        float crightCircleX = rightCircleX;

        int alpha = 255;
        // The frame rests at scale 0 when checked, so it is hidden once the animation ends.
        float scale = 0.0f;
        int frameColor;
        if(isRunning()){
            // Example, LTR with a travel of 32: at mleftRadio 0.5 and mrightRadio 0.4 the ends sit
            // 16 and 12.8 past the left centre, so the knob is stretched by 3.2.
            if (isSupportRtl()) { //由右到左进入动画
                cleftCircleX = rightCircleX - (rightCircleX - leftCircleX)*mleftRadio;
                crightCircleX = rightCircleX - (rightCircleX - leftCircleX)*mrightRadio;
            }else{//由左到右进入动画
                cleftCircleX = leftCircleX + (rightCircleX - leftCircleX)*mleftRadio;
                crightCircleX = leftCircleX + (rightCircleX - leftCircleX)*mrightRadio;
            }

            // The selected bitmap fades in as mleftRadio rises, and the unselected one gets the
            // remainder.
            alpha = (int) (mleftRadio*255);
            mBitmapFillPaint.setAlpha(alpha);
            // The frame shrinks from full size to nothing while its colour moves from
            // mUnCheckColor towards white.
            scale = 1.0f - mleftRadio;
            if(isSupportRtl()){
                frameColor = ColorUtil.getMiddleColor(mUnCheckColor,0xffffff,mleftRadio);
            }else{
                frameColor = ColorUtil.getMiddleColor(mUnCheckColor,0xffffffff,mleftRadio);
            }
        }else{
            // At rest both ends sit at the checked side: the left centre in RTL, the right centre
            // otherwise.
            frameColor = 0xffffffff;
            if (isSupportRtl()) {
                crightCircleX = leftCircleX;//结束后的最终位置
            }else{
                cleftCircleX = rightCircleX;
            }
        }
        mBitmapFillPaint.setAlpha(alpha);
        canvas.drawBitmap(mSeletcedBitmap, mBitmapLeft, mBitmapTop, mBitmapFillPaint);

        mBitmapFillPaint.setAlpha(255 - alpha);
        canvas.drawBitmap(mUnselectedBitmap, mBitmapLeft, mBitmapTop, mBitmapFillPaint);

        canvas.save();
        canvas.scale(scale, scale, mViewCenterX, mViewCenterY);
        mFramePaint.setColor(frameColor);
        canvas.drawPath(getFramePath(tempRadio),mFramePaint);
        canvas.restore();
        //显示左圆,左圆圆点位置
        mLeftCircleRect.set(cleftCircleX-tempRadio, leftCircleY-tempRadio, cleftCircleX+tempRadio, leftCircleY+tempRadio);
        //显示右圆，右圆圆点位置
        mRightCircleRect.set(crightCircleX-tempRadio, rightCircleY-tempRadio, crightCircleX+tempRadio, rightCircleY+tempRadio);

        //path用于绘制圆点默认需要一个矩形框，形状圆形的时候一般长和宽相等
        path.reset();
        // Same two-arc knob outline as in the unchecked case, built in the shared mPath that is
        // reset on every frame.
        path.moveTo(cleftCircleX, leftCircleY-tempRadio);//顶点坐标x，点y
        path.addArc(mLeftCircleRect, -90, 180);   //-90 开始绘制的弧度,
        path.lineTo(crightCircleX, rightCircleY+tempRadio);
        path.addArc(mRightCircleRect, 90, 180);  //连接左右两个部分的圆角矩形
        path.lineTo(cleftCircleX, leftCircleY-tempRadio);

        //画圆圈
        canvas.drawPath(path, mCirclePaint);
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Runs only because isStateful() returns true; unrelated state changes leave mChecked
        // alone and return false.
        final boolean isChecked = ViewUtil.hasState(state, android.R.attr.state_checked);
        boolean needRedraw = false;
        if(mChecked != isChecked){
            mChecked = isChecked;
            needRedraw = true;
            // Without animation, mRunning stays false, so the next draw puts the knob straight at
            // its rest position.
            if(!mInEditMode && mAnimEnable){
                start();
            }
        }
        // True tells the framework that the drawable changed and must be redrawn.
        return needRedraw;
    }

    @Override
    public void setAlpha(int alpha) {
        mCirclePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mCirclePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private void resetAnimation(){
        // Only mrightRadio is reset; mleftRadio keeps its last value until an animator writes it
        // again.
        mStartTime = android.os.SystemClock.uptimeMillis();
        mrightRadio = 0;
    }

    @Override
    public void start() {
        resetAnimation();
        // isUserSelfAnim picks the frame-posting path; by default the property animators run.
        if(isUserSelfAnim){
            selfAnimator();
        }else{
            inlineAnimator();
        }
    }

    public void inlineAnimator(){
        isSupportRtl();
        // The end that trails gets 100 ms extra, so the leading end arrives first and the knob
        // stretches before it closes up. Example: 200 ms leading and 300 ms trailing.
        long leftCircleAnim = mAnimDuration;
        long rightCircleAnim = mAnimDuration;
        // Checked LTR and unchecked RTL both move right, so the right end trails; the other two
        // cases delay the left end.
        if(mChecked){
            if(isSupportRtl()){
                leftCircleAnim +=100;
            }else{
                rightCircleAnim +=100;
            }
        }else{
            if(isSupportRtl()){
                rightCircleAnim +=100;
            }else{
                leftCircleAnim +=100;
            }
        }
        // The 0 to 100 values are never read; the listeners use the animated fraction in the range
        // 0 to 1.
        ValueAnimator aniLeftCircle = ObjectAnimator.ofInt(new int[]{0, 100});
        aniLeftCircle.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mleftRadio = animation.getAnimatedFraction();
                SwitchDrawable.this.invalidateSelf();
            }
        });
        aniLeftCircle.setDuration(leftCircleAnim);

        ValueAnimator aniRightCircle = ObjectAnimator.ofInt(new int[]{0,100});
        aniRightCircle.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                mrightRadio = animation.getAnimatedFraction();
                SwitchDrawable.this.invalidateSelf();
            }
        });

        aniRightCircle.setDuration(rightCircleAnim);

        // Playing both together with one interpolator makes the shorter animator always at least
        // as far along as the longer one.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(aniLeftCircle, aniRightCircle);

        // mRunning is raised at start and cleared at end, which switches draw() between animated
        // and resting positions.
        animatorSet.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mRunning = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mRunning = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }

    /**
     * Drives only mleftRadio, so the fades, frame and one end of the knob move while mrightRadio
     * keeps its value; it does not set mRunning.
     */
    public void drawBitmapAnimator(){
        ValueAnimator leftCircleAnimator = ObjectAnimator.ofInt(new int[]{0, 100});
        leftCircleAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mleftRadio = animation.getAnimatedFraction();
                SwitchDrawable.this.invalidateSelf();
            }
        });
        leftCircleAnimator.setDuration(mAnimDuration);
        leftCircleAnimator.start();
    }

    private void selfAnimator(){
        // The overridden scheduleSelf raises mRunning before the first frame is posted.
        scheduleSelf(mUpdater, android.os.SystemClock.uptimeMillis() + 16);
        invalidateSelf();
    }

    @Override
    public void stop() {
        //do nothing now
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void scheduleSelf(Runnable what, long when) {
        // Marking running here covers every frame that update() reschedules.
        mRunning = true;
        super.scheduleSelf(what, when);
    }

    /**
     * 自绘动画的逐帧更新
     */
    private void update(){
        long curTime = android.os.SystemClock.uptimeMillis();
        // Elapsed time over duration, capped at 1; for example, 50 ms into 200 ms gives 0.25. Only
        // mrightRadio advances on this path.
        mrightRadio = Math.min(1.0f, (float) (curTime - mStartTime) / mAnimDuration);
        // On the final step the loop stops and mRunning is cleared without another invalidate.
        if (mrightRadio == 1.0f) {
            mRunning = false;
        } else {
            if (isRunning()) {
                scheduleSelf(mUpdater, android.os.SystemClock.uptimeMillis() + 16);
            }
            invalidateSelf();
        }
    }

    public void unCheckColor(int color){
        mUnCheckColor = color;
    }

    public void animDuration(int duration){
        mAnimDuration = duration;
    }

    /**
     * Swaps the selected bitmap between the resource-decoded copy and the unselected bitmap,
     * keeping the existing offsets and radius.
     */
    public void updataDrable(boolean isEnble){
        if(isEnble){
            mSeletcedBitmap = mTempSelectedBitmap;
        }else{
            mSeletcedBitmap = mUnselectedBitmap;
        }
        invalidateSelf();
    }

    public void setDirection(int direction){
        this.mDirection = direction;
    }

    /**
     * Only LAYOUT_DIRECTION_RTL counts; any other value set through setDirection is treated as
     * left-to-right.
     */
    public boolean isSupportRtl(){
        return mDirection == View.LAYOUT_DIRECTION_RTL;
    }
}
