/*
 * Builds a one-row GridView with a cell for each face picture and a delete key in the last cell,
 * and puts it into the container in place of its children. A face click turns the face's tag into
 * a SpannableString through ParseEmojiMessage, which looks the tag up again with indexOf to draw
 * its picture. The delete cell reports onFaceDeleted. Clicks before a listener is set are ignored.
 */
package com.iflytek.edu.smartlearning.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.iflytek.edu.R;

/**
 * The face panel: a grid of faces and a delete key, filled into the given container.
 */
public class EmojiGrid {

    /**
     * FACE_TAGS and FACE_RES are parallel arrays: the tag at index i is drawn with drawable i, so
     * both must change together.
     */
    static final String[] FACE_TAGS = {"[微笑]", "[大笑]", "[烦恼]", "[赞]"};
    static final int[] FACE_RES = {R.drawable.emoji_smile, R.drawable.emoji_laugh, R.drawable.emoji_worry, R.drawable.emoji_good};

    public interface OnFaceOprateListener {
        void onFaceSelected(SpannableString spanEmojiStr);

        void onFaceDeleted();
    }

    private OnFaceOprateListener mListener;

    public EmojiGrid(final Context context, View container) {
        GridView grid = new GridView(context);
        // One column per cell, so all faces and the delete key sit in a single row.
        grid.setNumColumns(FACE_TAGS.length + 1);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return FACE_TAGS.length + 1;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView face = new ImageView(context);
                // With four faces, position 4 is past the last face and shows the delete key.
                face.setImageResource(position < FACE_TAGS.length ? FACE_RES[position] : R.drawable.emoji_delete);
                return face;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener == null) {
                    return;
                }
                if (position < FACE_TAGS.length) {
                    mListener.onFaceSelected(ParseEmojiMessage.getExpressionString(context, FACE_TAGS[position]));
                } else {
                    mListener.onFaceDeleted();
                }
            }
        });
        // A container that is not a ViewGroup receives nothing, and the grid is not shown.
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).removeAllViews();
            ((ViewGroup) container).addView(grid);
        }
    }

    public void setFaceOpreateListener(OnFaceOprateListener listener) {
        mListener = listener;
    }

    /**
     * Matches the whole tag, brackets included: "[赞]" gives 3, and anything else gives -1.
     */
    static int indexOf(String tag) {
        for (int i = 0; i < FACE_TAGS.length; i++) {
            if (FACE_TAGS[i].equals(tag)) {
                return i;
            }
        }
        return -1;
    }
}
