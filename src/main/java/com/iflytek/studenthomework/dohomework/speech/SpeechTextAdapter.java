/*
 * Shows a list of sentence reports, one row each, with the words flagged in errorWords coloured
 * red and a play icon visible only on the selected row. setDatas swaps the list and the selected
 * index and refreshes the list. setOnclick only stores the index, so the caller must refresh the
 * list for the change to show. getView cleans each sentence and pairs each character of errorWords
 * with the space-separated word at the same index.
 */
package com.iflytek.studenthomework.dohomework.speech;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dohomework.view.CustomFontTextView;
import com.iflytek.studenthomework.report.ReportVo.ReportEnVo;

import java.util.ArrayList;

public class SpeechTextAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ReportEnVo> datas;
    /**
     * -1 matches no position, because positions start at 0, so no row shows the play icon until an
     * index is set.
     */
    private int mPos=-1;

    public SpeechTextAdapter(Context context, ArrayList<ReportEnVo> datas){
        this.context=context;
        this.datas=datas;
    }


    public void setDatas(ArrayList<ReportEnVo> datas,int pos){
        this.datas=datas;
        mPos=pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ReportEnVo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportEnVo reportEnVo = getItem(position);
        ViewHolder holder=null;

        if (null == convertView){
            holder = new ViewHolder();
            convertView =holder.itemView;
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The greedy bracket pattern removes everything from the first '[' to the last ']'. For
        // example, "a [x] b [y] c" becomes "a  c" before trim. The "@digits" markers are then
        // removed.
        String sentence = reportEnVo.getSentence().replaceAll("\\[.*\\]", "").trim().replaceAll("@\\d+","");

        // This punctuation-stripped copy is used only to test whether any word content is left. A
        // sentence such as "?!" becomes empty and is shown as plain text.
        String newSentence= sentence.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&;*（）——+|{}【】‘；：”“’。，、？|-]","").replaceAll("@\\d+","");

        if (StringUtils.isEmpty(newSentence)){
            holder.speechtxt_tv.setText(sentence);
        }else{
            String errorWords=reportEnVo.getErrorWords();
            if (!StringUtils.isEmpty(errorWords)){
                ArrayList<String> arrs=new ArrayList<String>();
                ArrayList<String> orgArrs=new ArrayList<String>();
                char[] errorWordsChars=errorWords.toCharArray();
                // arrs counts the non-empty words of the stripped copy, but the coloured output is
                // built from the original words in orgArrs.
                String[] sentenceArray=newSentence.split(" ");
                String[] orgSentenceArray=sentence.split(" ");
                arrs.clear();
                for (int i=0;i<sentenceArray.length;i++){
                    if (!sentenceArray[i].equals("")){
                        arrs.add(sentenceArray[i]);
                    }
                }
                for (String org:orgSentenceArray){
                    orgArrs.add(org);
                }
                if (arrs.size()==0){
                    holder.speechtxt_tv.setText(sentence);
                }else{
                    int i=0;
                    StringBuilder finalStrBuilder=new StringBuilder();
                    for (String org:orgArrs){
                        if (i<errorWordsChars.length&&errorWordsChars[i] == '1'){
                            finalStrBuilder.append("<font color=\"#ff0000\">").append(org).append("</font> ");
                        }else{
                            finalStrBuilder.append(org).append(" ");
                        }
                        i++;
                    }
                    holder.speechtxt_tv.setText(
                            Html.fromHtml(finalStrBuilder.toString()));
                }
            }else{
                holder.speechtxt_tv.setText(sentence);
            }
        }

        // Only the row whose position equals mPos shows the icon. INVISIBLE keeps its space, so
        // every row keeps the same layout.
        if (mPos==position){
            holder.iv_play.setVisibility(View.VISIBLE);
        }else{
            holder.iv_play.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * This does not call notifyDataSetChanged, so rows already drawn keep their icon state until
     * the next refresh.
     */
    public void setOnclick(int position){
        mPos=position;
    }

    /**
     * The row is inflated when the holder is created, and a holder is only created when no
     * recycled view is passed in.
     */
    class ViewHolder {
        private View itemView= View.inflate(context, R.layout.speechtxt_item,null);
        private CustomFontTextView speechtxt_tv = (CustomFontTextView) itemView.findViewById(R.id.speechtxt_tv);
        public ImageView iv_play = (ImageView) itemView.findViewById(R.id.iv_play);
    }
}
