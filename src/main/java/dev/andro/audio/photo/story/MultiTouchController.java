package dev.andro.audio.photo.story;

import android.view.MotionEvent;

/**
 * Turns a view's touch events into moves of the object under the fingers. One finger drags it;
 * two fingers scale it by the change in their distance and turn it by the change in their angle.
 * Each gesture is measured from where it began (or from the last change in the number of
 * fingers), against the object's position and scale at that moment.
 */
public class MultiTouchController<T> {

	/**
	 * The view that holds the objects: it finds them, reports and takes their position and scale,
	 * and selects them.
	 */
	public interface MultiTouchObjectCanvas<T> {
		/** The object under the touch point, or null where there is none. */
		T getDraggableObjectAtPoint(PointInfo touchPoint);

		void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

		boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale,
				PointInfo touchPoint);

		/** Called with null when the fingers let go. */
		void selectObject(T obj, PointInfo touchPoint);

		/** Called when a finger grabs an object, which is to come to the front. */
		void selectObjectOnFront(T obj, PointInfo touchPoint, boolean front);
	}

	/**
	 * One moment of a touch: the finger's point, or with two fingers their midpoint, distance
	 * and angle.
	 */
	public static class PointInfo {
		private float x, y, dist, angle;
		private boolean multiTouch;

		/** Reads the fingers that stay down, leaving out one that this event lifts. */
		private void set(MotionEvent event) {
			int lifted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event
					.getActionIndex() : -1;
			int[] idx = new int[2];
			int n = 0;
			for (int i = 0; i < event.getPointerCount() && n < 2; i++) {
				if (i != lifted)
					idx[n++] = i;
			}
			multiTouch = n == 2;
			x = event.getX(idx[0]);
			y = event.getY(idx[0]);
			if (multiTouch) {
				float dx = event.getX(idx[1]) - x;
				float dy = event.getY(idx[1]) - y;
				x += dx / 2;
				y += dy / 2;
				dist = (float) Math.hypot(dx, dy);
				angle = (float) Math.atan2(dy, dx);
			}
		}

		public void set(PointInfo other) {
			x = other.x;
			y = other.y;
			dist = other.dist;
			angle = other.angle;
			multiTouch = other.multiTouch;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public boolean isMultiTouch() {
			return multiTouch;
		}
	}

	/**
	 * An object's centre, scale and angle (in radians), with which of them may change.
	 */
	public static class PositionAndScale {
		private float xOff, yOff, scale, scaleX, scaleY, angle;
		private boolean updateScale, updateScaleXY, updateAngle;

		public void set(float xOff, float yOff, boolean updateScale, float scale,
				boolean updateScaleXY, float scaleX, float scaleY,
				boolean updateAngle, float angle) {
			this.xOff = xOff;
			this.yOff = yOff;
			this.updateScale = updateScale;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}

		public float getXOff() {
			return xOff;
		}

		public float getYOff() {
			return yOff;
		}

		public float getScale() {
			return scale;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getAngle() {
			return angle;
		}
	}

	private MultiTouchObjectCanvas<T> objectCanvas;
	private PointInfo currPt = new PointInfo();
	private PointInfo startPt = new PointInfo();
	private PositionAndScale startPos = new PositionAndScale();
	private PositionAndScale newPos = new PositionAndScale();
	private T selectedObject;

	public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas) {
		this.objectCanvas = objectCanvas;
	}

	public boolean onTouchEvent(MotionEvent event) {
		currPt.set(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			selectedObject = objectCanvas.getDraggableObjectAtPoint(currPt);
			if (selectedObject != null) {
				objectCanvas.selectObjectOnFront(selectedObject, currPt, true);
				anchor();
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			if (selectedObject != null)
				anchor();
			break;
		case MotionEvent.ACTION_MOVE:
			if (selectedObject != null)
				move();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (selectedObject != null) {
				selectedObject = null;
				objectCanvas.selectObject(null, currPt);
			}
			break;
		}
		return true;
	}

	/** Starts measuring the gesture from here, as the fingers now stand. */
	private void anchor() {
		startPt.set(currPt);
		objectCanvas.getPositionAndScale(selectedObject, startPos);
	}

	private void move() {
		float ratio = 1;
		float angle = startPos.angle;
		if (currPt.multiTouch && startPt.multiTouch && startPt.dist > 0) {
			ratio = currPt.dist / startPt.dist;
			if (startPos.updateAngle)
				angle += currPt.angle - startPt.angle;
		}
		newPos.set(startPos.xOff + currPt.x - startPt.x, startPos.yOff
				+ currPt.y - startPt.y, startPos.updateScale, startPos.scale
				* ratio, startPos.updateScaleXY, startPos.scaleX * ratio,
				startPos.scaleY * ratio, startPos.updateAngle, angle);
		objectCanvas.setPositionAndScale(selectedObject, newPos, currPt);
	}
}
