/*
 * Hosts a set of bitmaps that the user drags, pinch-scales and rotates on one view. Touch events
 * go to a MultiTouchController, which calls back into the view to hit-test images, read each
 * image's position and scale, and write new values. The list order is the z-order: images are
 * drawn from first to last, hit-tested from last to first, and a selected image is moved to the
 * end so it is on top. Each Img holds its centre, scale and angle plus an axis-aligned bounding
 * box, which is used for both hit tests and drawing.
 */
package dev.andro.audio.photo.story;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import dev.andro.audio.photo.story.MultiTouchController.PointInfo;
import dev.andro.audio.photo.story.MultiTouchController.PositionAndScale;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * View that takes MotionEvents (See
 * {@link #onTouchEvent(MotionEvent)}) and uses a
 * {@link MultiTouchController} to allow the user to drag and pinch-zoom
 * {@link Img}s.
 */
public class PhotoSortrView extends View implements
        MultiTouchController.MultiTouchObjectCanvas<PhotoSortrView.Img> {

	/**
	 * Bit flags tested with & against mUIMode; the default mode enables rotation and leaves
	 * anisotropic scaling off.
	 */
	private static final int UI_MODE_ROTATE = 1;
	private static final int UI_MODE_ANISOTROPIC_SCALE = 2;

	public static Context appContext;

	private int mUIMode = UI_MODE_ROTATE;

	private PointInfo currTouchPoint;
	public Img selectedImg;

	private boolean mShowDebugInfo = false;

	private Paint mLinePaintTouchPointCircle = new Paint();
	private Paint mLinePaintSingleTouch = new Paint();
	private Paint mLinePaintMultiTouchCoords = new Paint();
	private Paint mLinePaintMultiTouchCenter = new Paint();
	private Paint mLinePaintCrossHairs = new Paint();

	public MultiTouchController<Img> mMultiTouchController;
	private int mWidth;
	private int mHeight;

	public ArrayList<Img> mImages = new ArrayList<Img>();

	/**
	 * Both other constructors chain to this one, so mContext and init() are set up however the
	 * view is created.
	 */
	public PhotoSortrView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public PhotoSortrView(Context context) {
		this(context, null);
		// The static context, the application's so that no activity is held, is set only by this
		// one-argument constructor.
		PhotoSortrView.appContext = context.getApplicationContext();

	}

	public PhotoSortrView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Called during new instantiations of the component
	 */
	private void init() {
		// The controller takes this view as its canvas, so its callbacks (hit test, get/set
		// position, select) come back to the overrides below.
		mMultiTouchController = new MultiTouchController<Img>(this);

		currTouchPoint = new PointInfo();

		mLinePaintSingleTouch.setColor(Color.GREEN);
		mLinePaintSingleTouch.setStrokeWidth(5);
		mLinePaintSingleTouch.setStyle(Paint.Style.STROKE);
		mLinePaintSingleTouch.setAntiAlias(true);

		mLinePaintMultiTouchCoords.setColor(Color.RED);
		mLinePaintMultiTouchCoords.setStrokeWidth(5);
		mLinePaintMultiTouchCoords.setStyle(Paint.Style.STROKE);
		mLinePaintMultiTouchCoords.setAntiAlias(true);

		mLinePaintMultiTouchCenter.setColor(Color.YELLOW);
		mLinePaintMultiTouchCenter.setStrokeWidth(5);
		mLinePaintMultiTouchCenter.setStyle(Paint.Style.STROKE);
		mLinePaintMultiTouchCenter.setAntiAlias(true);

		mLinePaintCrossHairs.setColor(Color.BLUE);
		mLinePaintCrossHairs.setStrokeWidth(5);
		mLinePaintCrossHairs.setStyle(Paint.Style.STROKE);
		mLinePaintCrossHairs.setAntiAlias(true);

		mLinePaintTouchPointCircle.setColor(Color.YELLOW);
		mLinePaintTouchPointCircle.setStrokeWidth(5);
		mLinePaintTouchPointCircle.setStyle(Paint.Style.STROKE);
		mLinePaintTouchPointCircle.setAntiAlias(true);

	}
	
	private Img mPinchWidget;
	
	private Context mContext;

	/**
	 * Inserts the new image just below the current last (topmost) one, so the top image stays on
	 * top. With 3 images the index is 2 and the old top moves to 3; with an empty list the index
	 * is clamped to 0.
	 */
	public void setPinchWidget(Bitmap img){
		int index = mImages.size() - 1;
        if (index < 0) {
                index = 0;
        }
        mPinchWidget = new Img(img);
        mImages.add(index, mPinchWidget);

		// The Img(Bitmap) constructor does not keep the bitmap, so load() is what attaches it and
		// sets its first position.
		mImages.get(index).load(img);
	}

	public void addImgObject()
	{
		mImages.add(new Img());
	}

	/**
	 * Img does not override equals, so matching is by identity; the loop stops after the first
	 * removal, which keeps i within the shrunken list.
	 */
	public void removeDrawable(Img imgObj)
	{
		int size = mImages.size();
		
		for(int i = 0; i < size; i++){
			if(mImages.get(i).equals(imgObj)){
				mImages.get(i).unload();
				mImages.remove(imgObj);
				break;
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize fits the suggested minimum into the parent's measure spec; the result is
		// cached in mWidth/mHeight.
		mWidth = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		mHeight = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(mWidth, mHeight);
	}


	public void unloadImages() {
		int l = mImages.size();
		for (int i = 0; i < l; i++) {
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int l = mImages.size();
		for (int i = 0; i < l; i++) {
			mImages.get(i).draw(canvas);
		}
		// Calling invalidate from onDraw schedules another frame, so the view keeps redrawing.
		invalidate();
	}

	/**
	 * Pass touch events to the MT controller
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mMultiTouchController.onTouchEvent(event);
	}

	@Override
	public Img getDraggableObjectAtPoint(PointInfo touchPoint) {
		float x = touchPoint.getX();
		float y = touchPoint.getY();
		int n = mImages.size();
		// Scans from the end because the last image is drawn topmost; where images overlap, the
		// visible one wins.
		for (int i = n - 1; i >= 0; i--) {
			Img im = mImages.get(i);
			if (im.containsPoint(x, y)) {
				return im;
			}
		}
		return null;
	}

	/**
	 * Get the current position and scale of the given image.
	 */
	@Override
	public void getPositionAndScale(Img img,
			PositionAndScale objPosAndScaleOut) {
		// With the anisotropic bit clear, the isotropic flag is true and the single scale is used.
		// Averaging the same factor with itself just yields that factor, and the x and y scales
		// are both that factor.
		objPosAndScaleOut.set(img.getCenterX(), img.getCenterY(),
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
				(img.getScaleFactor() + img.getScaleFactor()) / 2,
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
				img.getScaleFactor(), img.getScaleFactor(),
				(mUIMode & UI_MODE_ROTATE) != 0, img.getAngle());
	}

	/**
	 * Set the position and scale of the dragged/stretched image.
	 */
	@Override
	public boolean setPositionAndScale(Img img,
			PositionAndScale newImgPosAndScale, PointInfo touchPoint) {

		currTouchPoint.set(touchPoint);

		// Img.setPos always returns true, so the view is invalidated after every accepted update.
		boolean ok = img.setPos(newImgPosAndScale, mUIMode,
				UI_MODE_ANISOTROPIC_SCALE, touchPoint.isMultiTouch());

		if (ok)
			invalidate();
		return ok;
	}

	@Override
	public void selectObject(Img img, PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);

		// Removing and re-adding moves the image to the end of the list, bringing it to the front
		// for both drawing and hit testing.
		if (img != null) {
			mImages.remove(img);
			mImages.add(img);
		}

		invalidate();
	}

	@Override
	public void selectObjectOnFront(Img img, PointInfo touchPoint, boolean front) {
		currTouchPoint.set(touchPoint);

		if (img != null) {
			mImages.remove(img);
			mImages.add(img);
		}

		invalidate();
		
		// After the reorder, the last element is the image just passed in when it is non-null;
		// otherwise it is whatever was already on top.
		int index = mImages.size() - 1;
		selectedImg = mImages.get(index);
	}

	/**
	 * The draggable object, which takes care of its own
	 * rendering and hit testing
	 */
	class Img implements Serializable {

		private static final long serialVersionUID = 1L;
		
		private Bitmap mImage;

		private float mCenterX = 0;

		private float mCenterY = 0;

		private float mScaleFactor = 1;

		private float mAngle = 0;

		private float mMinX;

		private float mMaxX;

		private float mMinY;

		private float mMaxY;

		private int width;
		private int height;

		private int mDisplayWidth;

		private int mDisplayHeight;

		/**
		 * Pixels kept between an image's placement and the display edges in load().
		 */
		private static final float SCREEN_MARGIN = 100;

		public void init(Resources res) {
			getMetrics();
			// A centre of exactly 0 counts as unset and is replaced by the middle of the display.
			float x = mCenterX == 0 ? 0.5f * mDisplayWidth : mCenterX;
			float y = mCenterY == 0 ? 0.5f * mDisplayHeight : mCenterY;
			setPos(x, y, mScaleFactor, mScaleFactor, mAngle);
		}

		public void unload() {
			mImage = null;
		}

		private String resId;

		private boolean firstLoad;

		/**
		 * Constructor
		 */
		public Img() {
			super();
		}

		/**
		 * Constructor
		 */
		public Img(Bitmap img) {

            // Only the bitmap's string form is stored here; firstLoad makes the next load() pick a
            // random placement and scale.
            resId = img.toString();
            firstLoad = true;
            getMetrics();
            
        }

		private void getMetrics() {
			Resources res = PhotoSortrView.this.getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			// Chooses width and height by orientation, not raw metrics: for a 1080x2340 display,
			// portrait gives width 1080 and height 2340, while landscape gives 2340 and 1080.
			mDisplayWidth = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math
					.max(dm.widthPixels, dm.heightPixels) : Math.min(
					dm.widthPixels, dm.heightPixels);
			mDisplayHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math
					.min(dm.widthPixels, dm.heightPixels) : Math.max(
					dm.widthPixels, dm.heightPixels);
		}

		public boolean setPos(
				PositionAndScale newImgPosAndScale, int uiMode,
				int uiModeAnisotropic, boolean isMultitouch) {
			float newCenterX = newImgPosAndScale.getXOff();
			float newCenterY = newImgPosAndScale.getYOff();
			// During a multi-touch gesture the centre stays put, so a pinch only scales and
			// rotates in place; a single touch moves the centre.
			if (isMultitouch) {
				newCenterX = mCenterX;
				newCenterY = mCenterY;
			}
			return setPos(
					newCenterX,
					newCenterY,
					(uiMode & uiModeAnisotropic) != 0 ? newImgPosAndScale.getScaleX()
							: newImgPosAndScale.getScale(),
					(uiMode & uiModeAnisotropic) != 0 ? newImgPosAndScale.getScaleY()
							: newImgPosAndScale.getScale(),
					newImgPosAndScale.getAngle());
		}

		/**
		 * Requires mImage to be set, since the half-size comes from the bitmap. Integer halving
		 * comes before scaling: a 201-pixel-wide bitmap at scale 2 gives ws = 100*2 = 200, so
		 * centre 300 yields minX 100 and maxX 500. Only scaleX is kept as mScaleFactor.
		 */
		private boolean setPos(float centerX, float centerY, float scaleX,
				float scaleY, float angle) {

			float ws = (mImage.getWidth() / 2) * scaleX;
			float hs = (mImage.getHeight() / 2) * scaleY;

			float newMinX = centerX - ws;
			float newMinY = centerY - hs;
			float newMaxX = centerX + ws;
			float newMaxY = centerY + hs;

			mCenterX = centerX;
			mCenterY = centerY;
			mScaleFactor = scaleX;
			mAngle = angle;
			mMinX = newMinX;
			mMinY = newMinY;
			mMaxX = newMaxX;
			mMaxY = newMaxY;

			return true;
		}

		/**
		 * Checks whether the given screen point is inside this image.
		 */
		public boolean containsPoint(float scrnX, float scrnY) {

			// Tests the axis-aligned box only; rotation is ignored, so a rotated image's hit area
			// is its unrotated rectangle.
			return scrnX >= mMinX && scrnX <= mMaxX && scrnY >= mMinY && scrnY <= mMaxY;

		}

		/**
		 * Reads fields in exactly the order writeObject writes them; the bitmap and resId are not
		 * in the stream, so a deserialized Img has no image until one is set.
		 */
		private void readObject(ObjectInputStream in) throws IOException,
		ClassNotFoundException {
		
			width = in.readInt();
			height = in.readInt();
			mDisplayWidth = in.readInt();
			mDisplayHeight = in.readInt();
			mCenterX = in.readFloat();
			mCenterY = in.readFloat();
			mScaleFactor = in.readFloat();
			mAngle = in.readFloat();
			mMinX = in.readFloat();
			mMinY = in.readFloat();
			mMaxX = in.readFloat();
			mMaxY = in.readFloat();
		}
		
		private void writeObject(ObjectOutputStream out) throws IOException {
			out.writeInt(width);
			out.writeInt(height);
			out.writeInt(mDisplayWidth);
			out.writeInt(mDisplayHeight);
			out.writeFloat(mCenterX);
			out.writeFloat(mCenterY);
			out.writeFloat(mScaleFactor);
			out.writeFloat(mAngle);
			out.writeFloat(mMinX);
			out.writeFloat(mMinY);
			out.writeFloat(mMaxX);
			out.writeFloat(mMaxY);
			
		}

		public void draw(Canvas canvas) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);

			// rotate it around its center

			float px = (mMaxX + mMinX) / 2;
			float py = (mMaxY + mMinY) / 2;

			canvas.save();

			canvas.translate(px, py);
			// The angle is stored in radians and the canvas needs degrees: an angle of PI/2
			// becomes 90.
			canvas.rotate(mAngle * 180f / (float) Math.PI);
			canvas.translate(-px, -py);

			if (mImage != null) {
				Rect from = new Rect(0, 0, mImage.getWidth(), mImage.getHeight());
				// The whole bitmap is stretched into the box, truncated to ints; save/restore
				// keeps the rotation from affecting later images.
				Rect to = new Rect((int) mMinX, (int) mMinY, (int) mMaxX, (int) mMaxY);
				canvas.drawBitmap(mImage, from, to, null);
			}
			canvas.restore();
		}

		public void load(Bitmap img){
			getMetrics();
			
			setImage(img);
			
			width = img.getWidth();
			height = img.getHeight();

			float cx;
			float cy;
			float scale;
			float angle = 0;

			if (firstLoad) {

				// The random centre keeps SCREEN_MARGIN (100) pixels from each edge: a width of
				// 1080 gives cx in [100, 980).
				cx = SCREEN_MARGIN
						+ (float) (Math.random() * (mDisplayWidth - SCREEN_MARGIN * 2));
				cy = SCREEN_MARGIN
						+ (float) (Math.random() * (mDisplayHeight - SCREEN_MARGIN * 2));

				// Precedence gives (largest display side / largest image side) * random * 0.3 +
				// 0.2. For display 2340 and image 1170 the ratio is 2, so scale falls in [0.2,
				// 0.8).
				scale = (float) (((float) Math.max(mDisplayWidth, mDisplayHeight))
						/ (Math.max(width, height)) * Math.random() * 0.3 + 0.2);

				firstLoad = false;
			} else {
				cx = mCenterX;
				cy = mCenterY;
				scale = mScaleFactor;
				angle = mAngle;

				// On a later load, an image whose box lies wholly past an edge has its candidate
				// centre pulled back to SCREEN_MARGIN from that edge.
				if (mMaxX < SCREEN_MARGIN) {
					cx = SCREEN_MARGIN;
				} else if (mMinX > mDisplayWidth - SCREEN_MARGIN) {
					cx = mDisplayWidth - SCREEN_MARGIN;
				}

				if (mMaxY < SCREEN_MARGIN) {
					cy = SCREEN_MARGIN;
				} else if (mMinY > mDisplayHeight - SCREEN_MARGIN) {
					cy = mDisplayHeight - SCREEN_MARGIN;
				}
			}

			// The box is placed at centre (150, 150) with the chosen scale and angle.
			setPos(150,150,scale,scale,angle);
		}
		 
		/**
		 * Copies geometry and display size from another Img but not its bitmap, so setImage or
		 * load is still needed before drawing.
		 */
		public void loadObject(Img copyImg) {
			this.width = copyImg.width;
			this.height = copyImg.height;
			mDisplayWidth = copyImg.mDisplayWidth;
			mDisplayHeight = copyImg.mDisplayHeight;
			this.mCenterX = copyImg.mCenterX;
			this.mCenterY = copyImg.mCenterY;
			this.mScaleFactor = copyImg.mScaleFactor;
			this.mAngle = copyImg.mAngle;
			this.mMinX = copyImg.mMinX;
			this.mMinY = copyImg.mMinY;
			this.mMaxX = copyImg.mMaxX;
			this.mMaxY = copyImg.mMaxY;
		}

		public void setCenterX(float cx) {
			mCenterX = cx;
		}

		public float getCenterX() {
			return mCenterX;
		}

		public float getCenterY() {
			return mCenterY;
		}

		public void setCenterY(float cy) {
			mCenterY = cy;
		}

		/**
		 * Only the x scale is kept, because setPos stores scaleX alone.
		 */
		public float getScaleFactor() {
			return mScaleFactor;
		}

		public void setScaleFactor(float scaleFactor) {
			mScaleFactor = scaleFactor;
		}

		public float getAngle() {
			return mAngle;
		}

		public void setAngle(float angle) {
			mAngle = angle;
		}

		public float getMinX() {
			return mMinX;
		}

		public float getMaxX() {
			return mMaxX;
		}

		public float getMinY() {
			return mMinY;
		}

		public float getMaxY() {
			return mMaxY;
		}

		public Bitmap getImage() {
			return mImage;
		}

		public void setImage(Bitmap mImage) {
			this.mImage = mImage;
		}

		/**
		 * Pixel size of the bitmap recorded by load(), before any scaling.
		 */
		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}
}
