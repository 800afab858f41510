/*
 * A background task lists the book folder, orders the matching page files by the number in their
 * names, and encodes each decoded page as one video frame into <book>.mp4. It returns that file,
 * or null on failure. A progress dialog is shown before the task runs and dismissed after it;
 * success starts VideoPlay with the video and folder paths, failure shows a toast, and the
 * activity finishes either way. The folder and book name are read from SetPhotoActivity's static
 * fields in onCreate, so those must be set before this activity starts.
 */
package dev.andro.audio.photo.story;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import org.jcodec.api.android.AndroidSequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Rational;

import java.io.File;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the video of the book the editor just finished: every Image<n>.jpg of
 * SetPhotoActivity.FinalPath, by ascending n, becomes a page of the H.264 video <book>.mp4 in
 * that folder, which then opens in VideoPlay.
 */
public class DemoClient extends Activity {
	/** How long each page stays on screen. */
	private static final int SECONDS_PER_PAGE = 2;
	/**
	 * Only whole-name matches count: "Image12.jpg" matches but "Image.jpg" and "xImage1.jpg" do
	 * not. The digits become an integer sort key, so Image10 comes after Image2, not between
	 * Image1 and Image2 as a string sort would put it.
	 */
	private static final Pattern PAGE = Pattern.compile("Image(\\d+)\\.jpg");

	/**
	 * Set in onPreExecute and dismissed in onPostExecute, both on the main thread.
	 */
	ProgressDialog prgDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		new VideoTask(SetPhotoActivity.FinalPath, SetPhotoActivity.mBookName)
				.execute();
	}

	public class VideoTask extends AsyncTask<Void, Void, File> {
		private File mFolder;
		private String mBookName;

		public VideoTask(File folder, String bookName) {
			mFolder = folder;
			mBookName = bookName;
		}

		@Override
		protected void onPreExecute() {
			prgDialog = ProgressDialog.show(DemoClient.this, "",
					"Creating Video...", true);
		}

		@Override
		protected File doInBackground(Void... params) {
			// The key is the parsed integer, so names such as Image01.jpg and Image1.jpg share key
			// 1, and whichever is listed later replaces the other.
			TreeMap<Integer, File> pages = new TreeMap<Integer, File>();
			File[] files = mFolder.listFiles();
			if (files != null) {
				for (File f : files) {
					Matcher m = PAGE.matcher(f.getName());
					if (m.matches())
						pages.put(Integer.valueOf(m.group(1)), f);
				}
			}
			// With no pages, nothing is created and the null result takes the toast path.
			if (pages.isEmpty())
				return null;
			File video = new File(mFolder, mBookName + ".mp4");
			SeekableByteChannel out = null;
			try {
				out = NIOUtils.writableChannel(video);
				AndroidSequenceEncoder encoder = new AndroidSequenceEncoder(out,
						Rational.R(1, SECONDS_PER_PAGE));
				int width = 0, height = 0;
				for (File page : pages.values()) {
					Bitmap b = BitmapFactory.decodeFile(page.getAbsolutePath());
					// width 0 marks "not set yet". Clearing the low bit rounds down to even, so
					// 641x481 becomes 640x480, and every later page is scaled to that size
					// whatever its own shape. A page that fails to decode gives a null bitmap, and
					// using it throws into the catch below.
					if (width == 0) {
						// Every page takes the first page's size, made even as H.264 needs.
						width = b.getWidth() & ~1;
						height = b.getHeight() & ~1;
					}
					encoder.encodeImage(Bitmap.createScaledBitmap(b, width,
							height, true));
				}
				encoder.finish();
				return video;
			} catch (Exception e) {
				e.printStackTrace();
				// Removes the partly written file, so a failed run leaves no truncated video
				// behind.
				video.delete();
				return null;
			} finally {
				// Runs on every path, including after finish() on success.
				NIOUtils.closeQuietly(out);
			}
		}

		@Override
		protected void onPostExecute(File video) {
			prgDialog.dismiss();
			if (video == null) {
				Toast.makeText(getApplicationContext(),
						"Video can't be created!!", Toast.LENGTH_LONG).show();
			} else {
				Intent i = new Intent(getApplicationContext(), VideoPlay.class);
				i.putExtra("Finalpath", video.getAbsolutePath());
				i.putExtra("DeletePath", mFolder.getAbsolutePath());
				startActivity(i);
			}
			// Finishes in both branches, so going back from the player or the toast never returns
			// to this blank screen.
			finish();
		}
	}
}
