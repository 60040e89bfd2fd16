package com.iflytek.edu.smartlearning.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Between a message's text form ("[微笑]" face tags, "[0x1f60d]" emoji tags) and what is shown
 * (face pictures, emoji characters).
 */
public class ParseEmojiMessage {

    private static final Pattern TAG = Pattern.compile("\\[(0x[0-9a-fA-F]+|[^\\[\\]]+)\\]");

    /** The text to send: faces are already spelled as their tags under their pictures. */
    public static String convertToMsg(CharSequence text, Context context) {
        return text == null ? "" : text.toString();
    }

    /** The message with its emoji tags turned back into characters and its face tags into pictures. */
    public static SpannableString getExpressionString(Context context, String message) {
        if (message == null) {
            return new SpannableString("");
        }
        StringBuffer text = new StringBuffer();
        Matcher emoji = TAG.matcher(message);
        while (emoji.find()) {
            String tag = emoji.group(1);
            String replacement = emoji.group();
            if (tag.startsWith("0x")) {
                try {
                    replacement = new String(Character.toChars(Integer.parseInt(tag.substring(2), 16)));
                } catch (IllegalArgumentException e) {
                    // not a code point: kept as written
                }
            }
            emoji.appendReplacement(text, Matcher.quoteReplacement(replacement));
        }
        emoji.appendTail(text);
        SpannableString span = new SpannableString(text);
        Matcher face = TAG.matcher(text);
        while (face.find()) {
            int index = EmojiGrid.indexOf(face.group());
            if (index > -1) {
                Drawable drawable = context.getResources().getDrawable(EmojiGrid.FACE_RES[index]);
                int size = (int) (20 * context.getResources().getDisplayMetrics().density);
                drawable.setBounds(0, 0, size, size);
                span.setSpan(new ImageSpan(drawable, face.group()), face.start(), face.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }
}
