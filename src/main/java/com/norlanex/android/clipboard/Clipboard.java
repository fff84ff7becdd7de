/*
 * Copies plain text to and reads it back from the Android system clipboard, fetching the
 * ClipboardManager from the stored context on every call. getText reads only the first item of the
 * primary clip.
 */
package com.norlanex.android.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class Clipboard {
	Context context;
	/**
	 * Label attached to every clip written by setText; getText never reads it.
	 */
	String LABEL_STR = "simple text";

    public Clipboard(Context context){
   		this.context = context;
    }

    /**
     * クリップボードに文字列を設定
     *
     * @param text
     *            文字列
     */
    public void setText(String text) {
        // クリップボードからClipboardManagerの取得
        ClipboardManager cm = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // クリップボードに文字列を設定
        ClipData cd = ClipData.newPlainText(LABEL_STR, text);
        cm.setPrimaryClip(cd);
    }

    /**
     * クリップボードから文字列を取得
     *
     * @return クリップボードに設定されている文字列
     */
    public String getText() {
        // クリップボードからClipboardManagerの取得
        ClipboardManager cm = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);

        // クリップボードからClipDataの取得
        ClipData cd = cm.getPrimaryClip();
        // No primary clip yields the empty string rather than null.
        if (cd == null) {
            return "";
        }
        // 先頭のClipData.Itemを取得
        ClipData.Item item = cd.getItemAt(0);
        if (item != null) {
            // ClipData.Itemにテキストデータがある場合には処理をする
            CharSequence text = item.getText();
            // Null or zero-length text also falls through to the empty string, so callers cannot
            // tell an empty clip from no clip.
            if (!TextUtils.isEmpty(text)) {
                return text.toString();
            }
        }
        return "";
    }

}
