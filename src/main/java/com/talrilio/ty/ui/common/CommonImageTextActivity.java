/*
 * Base screen for composing text with inline pictures. Each picture is inserted at the cursor as a
 * bracketed name that is drawn as a thumbnail, and that name is stored in paths. removeImage drops
 * names no longer found in the text, isMaxImageNum caps the count at nine, and TextFilter replaces
 * stored names in incoming text with a picture message.
 */
package com.talrilio.ty.ui.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.talrilio.ty.ui.photo.CropActivity;
import com.talrilio.ty.util.ImageTools;
import com.talrilio.ty.util.Method;
import com.talrilio.ty.widget.CustomPhotoDialog;
import com.raltetra.cc.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 可以添加图片和文字的Activity
 * 
 */
public class CommonImageTextActivity extends CommonActivity {
	/** 判断是拍照还是从相册中选取 */
	protected int type;
	/** 图片路径 */
	protected String filePath;
	/** 图片路径个数 */
	protected List<String> paths;
	/** 选取图片对话框 */
	protected CustomPhotoDialog photoDialog;

	/**
	 * 判断是否已经到了最大图片数量,最大添加9张图片
	 * 
	 * @return
	 */
	protected boolean isMaxImageNum() {
		boolean isMaxImg = false;
		if (paths != null && paths.size() > 0) {
			int i = paths.size();
			// Returns true only from the ninth stored name onwards. A null or empty list counts as
			// zero.
			if (i >= 9) {
				isMaxImg = true;
			}
		}
		return isMaxImg;
	}

	/**
	 * 取图片
	 */
	protected void showPhotoDialog() {
		photoDialog = new CustomPhotoDialog(this,
				R.layout.custom_dialog_photo, type);
	}

	/**
	 * 将图片转换成内容在发送,并在发表界面显示的图片
	 * 
	 * @param fileName
	 * @return
	 */
	protected SpannableString getAtBitmap(String url, String fileName) {
		// The thumbnail is 60 dp square, converted to pixels. The span covers the whole name, so
		// the bitmap is drawn in its place.
		int size = Method.dipChangePx(60.0F, this);
		Bitmap bitmap = ImageTools.narrowBitmap(url, this, size, size);
		ImageSpan imageSpan = new ImageSpan(this, bitmap);
		SpannableString spannableString = new SpannableString(fileName);
		spannableString.setSpan(imageSpan, 0, fileName.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * 插入图片到内容中
	 * 
	 * @param filePath
	 * @param editText
	 */
	protected void addPhotoToContent(String filePath, EditText editText) {
		// The slash is kept in the name: "dir/p.jpg" becomes "/p.jpg" and then "[/p.jpg]".
		// filePath must contain a slash.
		int i1 = filePath.lastIndexOf("/");
		String fileName = filePath.substring(i1, filePath.length());
		fileName = "[" + fileName + "]";
		SpannableString ss = getAtBitmap(filePath, fileName);
		int currentPosition = editText.getSelectionStart();
		Editable editable = editText.getText();
		editable.insert(currentPosition, ss);
		// 获取图片路径
		if (paths == null) {
			// A copy-on-write list lets removeImage remove entries while its for-each loop is
			// still iterating.
			paths = new CopyOnWriteArrayList<String>();
		}
		// paths stores the bracketed name, not the file path, which is what removeImage and
		// TextFilter look for in text.
		paths.add(ss.toString());
	}

	/**
	 * 跳转到裁剪图片界面
	 * 
	 * @param tempFile
	 */
	protected void cropImg(String tempFile) {
		// Here filePath acts as a prefix joined to tempFile. Request code 3 marks the crop result.
		String path = filePath + tempFile;
		Intent intent = new Intent();
		intent.setClass(this, CropActivity.class);
		intent.putExtra("url", path);
		startActivityForResult(intent, 3);
	}

	/**
	 * 移除不需要的图片
	 * 
	 * @param content
	 */
	protected void removeImage(String content) {
		if (paths != null && paths.size() > 0) {
			for (String s : paths) {
				if (content.indexOf(s) == -1) {
					paths.remove(s);
				}
			}
		}
	}

	/**
	 * 替换输入的图片内容
	 */
	public class TextFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			boolean isHave = false;
			String s= source.toString();
			CharSequence temp = source;
			if (paths != null && paths.size() > 0) {
				for (String pimage : paths) {
					while (s.indexOf(pimage) != -1) {
						s = s.replace(pimage, getString(R.string.picture_message));
						temp= s;
						isHave = true;
					}
				}
			}
			// When nothing matched, the source is returned with its spans intact; otherwise a
			// plain String is returned and its spans are lost.
			return !isHave ? source : temp;
		}

	}
}
