package dev.andro.audio.photo.story;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes the pages of a book as JPEG files into its folder, the one SetPhotoActivity.FinalPath
 * names: <external storage>/<account_name>/<Folder_name>/<book>.
 */
public class Utils {

	/**
	 * Draws the whole frame, its background and every placed item, and saves it as
	 * <imageName>.jpg in the book folder; width and height, the picture's size, don't crop it.
	 * Returns true once the file is written.
	 */
	public static boolean saveImage(View view, int width, int height,
			String folderName, String imageName) {
		Bitmap page = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(page));
		return write(page, folderName, imageName);
	}

	/**
	 * Saves the bitmap, scaled to width x height, as <imageName>.jpg in the book folder.
	 */
	public static boolean saveImageLast(Bitmap bitmap, int width, int height,
			String folderName, String imageName) {
		return write(Bitmap.createScaledBitmap(bitmap, width, height, true),
				folderName, imageName);
	}

	private static boolean write(Bitmap bitmap, String folderName,
			String imageName) {
		File folder = new File(SetPhotoActivity.FinalPath.getParentFile(),
				folderName);
		try {
			FileOutputStream out = new FileOutputStream(new File(folder,
					imageName + ".jpg"));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
