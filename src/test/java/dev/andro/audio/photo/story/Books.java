package dev.andro.audio.photo.story;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Plays the parts that the user and the system play for the tests: mounted storage, the
 * launcher, the picture picker and its MediaStore answer.
 */
class Books {

	/** Mounts storage, serves picks, and runs background tasks as soon as they start. */
	static void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowContentResolver.registerProviderInternal("media", new Picker());
	}

	/** <external storage>/<account_name>/<Folder_name>, where the books live. */
	static File shelf() {
		return new File(Environment.getExternalStorageDirectory(),
				RuntimeEnvironment.getApplication().getString(R.string.account_name) + "/"
						+ RuntimeEnvironment.getApplication().getString(R.string.Folder_name));
	}

	/** Names a book on the launcher and opens the editor that its create button asks for. */
	static SetPhotoActivity openEditor(String book) {
		MainScreenActivity main = Robolectric.setupActivity(MainScreenActivity.class);
		((EditText) main.findViewById(R.id.editTextBookName)).setText(book);
		main.findViewById(R.id.imageView_createphonebook).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(SetPhotoActivity.class, intent).setup().get();
	}

	static File picture(File folder, String name, int width, int height, int color)
			throws IOException {
		folder.mkdirs();
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = new File(folder, name);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return f;
	}

	static File picture(int width, int height, int color) throws IOException {
		return picture(new File(Environment.getExternalStorageDirectory(), "DCIM"),
				"p" + System.nanoTime() + ".jpg", width, height, color);
	}

	/**
	 * Taps the button, then answers the picker it opened with the picture (or, with null, with
	 * an item that MediaStore can't resolve). Returns the request code the picker was asked with.
	 */
	static int pick(Activity a, int buttonId, File picture) {
		a.findViewById(buttonId).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		Uri.Builder item = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
				.appendPath("1");
		if (picture != null)
			item.appendQueryParameter("file", picture.getAbsolutePath());
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK,
				new Intent().setData(item.build()));
		idle();
		return asked.requestCode;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean near(int expected, int actual) {
		return Math.abs(Color.red(expected) - Color.red(actual)) < 12
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 12
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
	}

	/** MediaStore's part: the DATA column of a picked item is its file. */
	static class Picker extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args,
				String sortOrder) {
			MatrixCursor c = new MatrixCursor(projection);
			if (uri.getQueryParameter("file") != null)
				c.addRow(new Object[] { uri.getQueryParameter("file") });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
