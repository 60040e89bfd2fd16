/*
 * Turns a shared list of ReportEnVo rows into list items that show each sentence and its score,
 * and reuses inflated rows through a ViewHolder stored in the view tag. Before display, bracketed
 * spans and @-number markers are stripped from each sentence. If real words remain and an
 * error-flag string is present, words are wrapped in red HTML font tags by position and rendered
 * with Html.fromHtml. The list is held by reference, so callers that change it must call
 * notifyDataSetChanged.
 */
package com.iflytek.studenthomework.reportdetail;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dohomework.view.CustomFontTextView;
import com.iflytek.studenthomework.report.ReportVo.ReportEnVo;

import java.util.ArrayList;

public class EnAnalysisAdapter extends BaseAdapter {
    private Context context ;
    private final ArrayList<ReportEnVo> datas ;
    public EnAnalysisAdapter(Context context ,ArrayList<ReportEnVo> datas){
        this.context = context ;
        this.datas =datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportEnVo reportEnVo = datas.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String sentence = reportEnVo.getSentence();
        // The greedy pattern removes everything from the first '[' to the last ']', so "a [x] b
        // [y] c" becomes "a  c".
        sentence = sentence.replaceAll("\\[.*\\]","");
        sentence = sentence.trim().replaceAll("@\\d+","");
        // str only checks whether any words survive punctuation removal; the displayed text,
        // highlighted or not, is always built from sentence.
        String str = sentence.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&;*（）——+|{}【】‘；：”“’。，、？|-]", "");
        if(StringUtils.isEmpty(str)){
            holder.tv_content.setText(sentence);
            holder.tv_score.setText(reportEnVo.getScore());
        } else {
            String errorWords = reportEnVo.getErrorWords();
            if(!StringUtils.isEmpty(errorWords)) {
                ArrayList<String> arrs = new ArrayList<>();
                ArrayList<String> orgArrs = new ArrayList<>();
                char[] errorWordsChars = errorWords.toCharArray();
                String[] sentenceArray = str.split(" ");
                // These tokens come from the unstripped sentence, so punctuation stays attached to
                // its word and every space-separated piece takes one flag position.
                String[] orgSentenceArray = sentence.split(" ");
                arrs.clear();
                for (int i = 0; i < sentenceArray.length; i++) {
                    if (!sentenceArray[i].equals("")) {
                        arrs.add(sentenceArray[i]);
                    }
                }

                for (String org : orgSentenceArray) {
                    orgArrs.add(org);
                }
                if(arrs.size()==0){
                    holder.tv_content.setText(sentence);
                    holder.tv_score.setText(reportEnVo.getScore());
                } else {
                    // 错误单词标红
                    int i = 0;
                    StringBuilder finalStrBuilder = new StringBuilder();
                    for(String org:orgArrs) {
                        if (i < errorWordsChars.length&&errorWordsChars[i] == '1') {
                            finalStrBuilder.append("<font color=\"#ff0000\">").append(org).append("</font>")
                                    .append(" ");
                        } else {
                            finalStrBuilder.append(org).append(" ");
                        }
                        i++;
                    }
                    holder.tv_content.setText( Html
                            .fromHtml(finalStrBuilder.toString()));
                    holder.tv_score.setText(reportEnVo.getScore());
                }
            } else {
                holder.tv_content.setText(sentence);
                holder.tv_score.setText(reportEnVo.getScore());
            }
        }
        return convertView;
    }

    class ViewHolder {
        /**
         * The row is inflated once per holder, and a holder is created only when convertView is
         * null, so recycled rows skip inflation.
         */
        private final View itemView = View.inflate(context, R.layout.new_en_report_item, null);
        private final CustomFontTextView tv_content = (CustomFontTextView) itemView.findViewById(R.id.tv_cn_content);
        private final TextView tv_score = (TextView) itemView.findViewById(R.id.tv_cn_score);
    }
}
