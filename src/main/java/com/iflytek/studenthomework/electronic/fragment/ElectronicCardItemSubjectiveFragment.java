/*
 * Shows one subjective question page of the electronic answer card. It reads the question model at
 * the "position" argument from ElectronicData, shows its title and picture, and fills nine fixed
 * photo slots from the model's attachment list. Adding photos, through either the add button or
 * the pizhu button, is handed to AddImageListener with the current photo count and this question's
 * position. Deleting a slot removes that entry from the list, saves through PageChangeListener and
 * reruns init, so later photos move up one slot. Tapping a photo opens PhotoItemShell on the whole
 * list at that photo's index.
 */
package com.iflytek.studenthomework.electronic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.commonlibrary.electronic.other.ElectronicLoadImageUtil;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.electronic.ElectronicCardPageShell;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 主观题题卡页面
 *
 */
public class ElectronicCardItemSubjectiveFragment extends Fragment implements
		View.OnClickListener {
    /**
     * Shared model for this question; stuAttachs holds the answer photo paths or URLs, and entry i
     * is shown in slot i+1.
     */
    private ElectronicQuestionModel data;
	/**
	 * Position in ElectronicData, from the "position" argument; it is also passed to addPic and
	 * addPicByPizhu.
	 */
	private int bigPosition = 0;

	/**
	 * Used by the delete cases to save after each removal; it must be set before any delete is
	 * tapped, because it is called without a null check.
	 */
	private ElectronicCardPageShell.PageChangeListener listener;
	private ElectronicCardPageShell.AddImageListener addImageListener;
    private TextView page_title;
    private ImageView img;
    /**
     * Slots 1 to 9 map to attachment indices 0 to 8: imgN shows the photo, delN removes it and
     * layoutN wraps the slot.
     */
    private ImageView img1, img2, img3, img4, img5, img6, img7, img8, img9;
	private ImageView del1, del2, del3, del4, del5, del6, del7, del8, del9;
	private RelativeLayout layout1, layout2, layout3, layout4, layout5, layout6, layout7, layout8, layout9;
	/**
	 * Shown or hidden as a group in init, depending on the question type and isPhoto.
	 */
	private LinearLayout img_layout1, img_layout2, img_layout3;
	/**
	 * ll_anwer is bound to the view with id ll_camera.
	 */
	private LinearLayout add,pizhu,ll_anwer;
	private ArrayList<String> imgList;
	private TextView tv_camera;


	public ElectronicCardItemSubjectiveFragment() {

	}

	/**
	 * @param listener
	 *            实现换页的回掉接口
	 * @param addImageListener
	 *              主观题添加图片
	 */

	public void setListener(ElectronicCardPageShell.PageChangeListener listener,
			ElectronicCardPageShell.AddImageListener addImageListener) {
		this.listener = listener;
		this.addImageListener = addImageListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Needs an arguments bundle with "position"; with no bundle, getArguments() returns null
		// and this throws.
		bigPosition = getArguments().getInt("position");
		data = ElectronicData.INSTANCE.getModelByPosition(bigPosition);
		View root = inflater.inflate(R.layout.electronic_card_page_subjective,
				container, false);
		page_title = (TextView) root.findViewById(R.id.page_title);
		img = (ImageView) root.findViewById(R.id.img);
		img_layout1 = (LinearLayout) root.findViewById(R.id.img_layout1);
		img_layout2 = (LinearLayout) root.findViewById(R.id.img_layout2);
		img_layout3 = (LinearLayout) root.findViewById(R.id.img_layout3);
		layout1 = (RelativeLayout) root.findViewById(R.id.layout1);
		layout2 = (RelativeLayout) root.findViewById(R.id.layout2);
		layout3 = (RelativeLayout) root.findViewById(R.id.layout3);
		layout4 = (RelativeLayout) root.findViewById(R.id.layout4);
		layout5 = (RelativeLayout) root.findViewById(R.id.layout5);
		layout6 = (RelativeLayout) root.findViewById(R.id.layout6);
		layout7 = (RelativeLayout) root.findViewById(R.id.layout7);
		layout8 = (RelativeLayout) root.findViewById(R.id.layout8);
		layout9 = (RelativeLayout) root.findViewById(R.id.layout9);
		img1 = (ImageView) root.findViewById(R.id.img1);
		img2 = (ImageView) root.findViewById(R.id.img2);
		img3 = (ImageView) root.findViewById(R.id.img3);
		img4 = (ImageView) root.findViewById(R.id.img4);
		img5 = (ImageView) root.findViewById(R.id.img5);
		img6 = (ImageView)root.findViewById(R.id.img6);
		img7 = (ImageView)root.findViewById(R.id.img7);
		img8 = (ImageView)root.findViewById(R.id.img8);
		img9 = (ImageView)root.findViewById(R.id.img9);
		img1.setFocusable(false);
		img2.setFocusable(false);
		img3.setFocusable(false);
		img4.setFocusable(false);
		img5.setFocusable(false);
		img6.setFocusable(false);
		img7.setFocusable(false);
		img8.setFocusable(false);
		img9.setFocusable(false);
		del1 = (ImageView)root.findViewById(R.id.del1);
		del2 = (ImageView)root.findViewById(R.id.del2);
		del3 = (ImageView)root.findViewById(R.id.del3);
		del4 = (ImageView)root.findViewById(R.id.del4);
		del5 = (ImageView)root.findViewById(R.id.del5);
		del6 = (ImageView)root.findViewById(R.id.del6);
		del7= (ImageView)root.findViewById(R.id.del7);
		del8 = (ImageView)root.findViewById(R.id.del8);
		del9 = (ImageView)root.findViewById(R.id.del9);
		add = (LinearLayout) root.findViewById(R.id.add);
		pizhu = (LinearLayout) root.findViewById(R.id.pizhu);
		ll_anwer = (LinearLayout) root.findViewById(R.id.ll_camera);
		// Every slot's layout, image and delete views route to onClick; layoutN ids match no case
		// there and fall to default, so tapping them does nothing.
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);
		layout6.setOnClickListener(this);
		layout7.setOnClickListener(this);
		layout8.setOnClickListener(this);
		layout9.setOnClickListener(this);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
		img5.setOnClickListener(this);
		img6.setOnClickListener(this);
		img7.setOnClickListener(this);
		img8.setOnClickListener(this);
		img9.setOnClickListener(this);
		del1.setOnClickListener(this);
		del2.setOnClickListener(this);
		del3.setOnClickListener(this);
		del4.setOnClickListener(this);
		del5.setOnClickListener(this);
		del6.setOnClickListener(this);
		del7.setOnClickListener(this);
		del8.setOnClickListener(this);
		del9.setOnClickListener(this);
		add.setOnClickListener(this);
		pizhu.setOnClickListener(this);
		// init runs only after every view above is bound, since it writes to all of them.
		init();

		return root;
	}



	/**
	 * 页面初始化
	 */
	private void init() {
		// With null data nothing is filled, and the question picture never gets a click listener.
		if (data != null) {
			/**
			 * 题目标题
			 */
			String title = String.valueOf(data.getQueSort()) + "."
					+ data.getTypeName() + "（" + data.getScore() + "分）";
			// For example, sort 5 and score 10 give "5.<type name>（10分）".
			page_title.setText(title);
			ElectronicLoadImageUtil.loadImage(getContext(),
					data.getPicUrl(), img);
			// The question picture's click listener is set only here, not in onCreateView.
			img.setOnClickListener(this);

			//显示已经添加的图片
			if (data.getStuAttachs().size() > 0) {
				// Slot k is shown only when the list has more than k-1 entries. With 3
				// attachments, slots 1 to 3 show entries 0 to 2 and slots 4 to 9 are GONE. Because
				// init reruns after every delete, the else branches are what hide a slot that has
				// just lost its photo. getStuAttachs must not return null, and entries past the
				// ninth are never shown.
				loadImage(data.getStuAttachs().get(0), img1);
				layout1.setVisibility(View.VISIBLE);
			}else {
				layout1.setVisibility(View.GONE);
			}
			if (data.getStuAttachs().size() > 1) {
				loadImage(data.getStuAttachs().get(1), img2);
				layout2.setVisibility(View.VISIBLE);
			}else {
				layout2.setVisibility(View.GONE);
			}
			if (data.getStuAttachs().size() > 2) {
				loadImage(data.getStuAttachs().get(2), img3);
				layout3.setVisibility(View.VISIBLE);
			}else {
				layout3.setVisibility(View.GONE);
			}
			if (data.getStuAttachs().size() > 3) {
				loadImage(data.getStuAttachs().get(3), img4);
				layout4.setVisibility(View.VISIBLE);
			}else {
				layout4.setVisibility(View.GONE);
			}
			if (data.getStuAttachs().size() > 4) {
				loadImage(data.getStuAttachs().get(4), img5);
				layout5.setVisibility(View.VISIBLE);
			}else {
				layout5.setVisibility(View.GONE);
			}
			if (data.getStuAttachs().size() > 5) {
				loadImage(data.getStuAttachs().get(5), img6);
				layout6.setVisibility(View.VISIBLE);
			}else {
				layout6.setVisibility(View.GONE);
			}

			if (data.getStuAttachs().size() > 6) {
				loadImage(data.getStuAttachs().get(6), img7);
				layout7.setVisibility(View.VISIBLE);
			}else {
				layout7.setVisibility(View.GONE);
			}
			if (data.getStuAttachs().size() > 7) {
				loadImage(data.getStuAttachs().get(7), img8);
				layout8.setVisibility(View.VISIBLE);
			}else {
				layout8.setVisibility(View.GONE);
			}
			if (data.getStuAttachs().size() > 8) {
				loadImage(data.getStuAttachs().get(8), img9);
				layout9.setVisibility(View.VISIBLE);
			}else {
				layout9.setVisibility(View.GONE);
			}
			/**
			 *  类型为3且不需拍照时隐藏附件相关控件
             */
			if (data.getType().equals("3") && data.getIsPhoto() == 0) {
				img_layout1.setVisibility(View.GONE);
				img_layout2.setVisibility(View.GONE);
				img_layout3.setVisibility(View.GONE);
				ll_anwer.setVisibility(View.GONE);
			} else {
				img_layout1.setVisibility(View.VISIBLE);
				img_layout2.setVisibility(View.VISIBLE);
				img_layout3.setVisibility(View.VISIBLE );
				add.setVisibility(View.VISIBLE);
			}

		}


	}

	@Override
	public void onClick(View v) {
		// Declared once because all cases of the switch share one scope.
		Intent intent;
		switch (v.getId()){
			//主观题添加图片
			case R.id.add:
				if(addImageListener != null){

					// Passes the current photo count, for example 4 when four photos exist,
					// together with this question's position.
					addImageListener.addPic(data.getStuAttachs().size(),bigPosition);
				}

				break;
			case R.id.img:
				// A one-item list so the viewer opens at index 0 on the question picture.
				imgList = new ArrayList<>();
				imgList.add(data.getPicUrl());
				intent = new Intent(getActivity(), PhotoItemShell.class);
				intent.putStringArrayListExtra("urls",imgList);
				intent.putExtra("index", 0);
				getActivity().startActivity(intent);
				break;
			case R.id.img1:
				intent = new Intent(getActivity(), PhotoItemShell.class);
				// Passes the model's whole attachment list with the tapped slot's index, here 0.
				// "IS" is set to 1 for answer photos but not for the question picture.
				intent.putStringArrayListExtra("urls",data.getStuAttachs());
				intent.putExtra("index", 0);
				intent.putExtra("IS",1);
				getActivity().startActivity(intent);
				break;
			case R.id.del1:
				// remove(0) shifts the later entries down; for example [a,b,c] becomes [b,c]. The
				// change is saved before init redraws, so slot 1 then shows b, slot 2 shows c and
				// slot 3 is hidden.
				data.getStuAttachs().remove(0);
				listener.saveDataByStep();
				init();
				break;
			case R.id.img2:
				intent = new Intent(getActivity(), PhotoItemShell.class);
				intent.putStringArrayListExtra("urls",data.getStuAttachs());
				intent.putExtra("index", 1);
				intent.putExtra("IS",1);
				getActivity().startActivity(intent);
				break;
			case R.id.del2:
				// Same as del1 for index 1; each delN removes index N-1, which exists only while
				// slot N is visible.
				data.getStuAttachs().remove(1);
				listener.saveDataByStep();
				init();
				break;
			case R.id.img3:
				intent = new Intent(getActivity(), PhotoItemShell.class);
				intent.putStringArrayListExtra("urls",data.getStuAttachs());
				intent.putExtra("index", 2);
				intent.putExtra("IS",1);
				getActivity().startActivity(intent);
				break;
			case R.id.del3:
				data.getStuAttachs().remove(2);
				listener.saveDataByStep();
				init();
				break;
			case R.id.img4:
				intent = new Intent(getActivity(), PhotoItemShell.class);
				intent.putStringArrayListExtra("urls",data.getStuAttachs());
				intent.putExtra("index", 3);
				intent.putExtra("IS",1);
				getActivity().startActivity(intent);
				break;
			case R.id.del4:
				// Same removal, save and redraw, for the fourth photo.
				data.getStuAttachs().remove(3);
				listener.saveDataByStep();
				init();
				break;
			case R.id.img5:
				intent = new Intent(getActivity(), PhotoItemShell.class);
				intent.putStringArrayListExtra("urls",data.getStuAttachs());
				intent.putExtra("index", 4);
				intent.putExtra("IS",1);
				getActivity().startActivity(intent);
				break;
			case R.id.del5:
				// Same removal, save and redraw, for the fifth photo.
				data.getStuAttachs().remove(4);
				listener.saveDataByStep();
				init();
				break;
			case R.id.img6:
				intent = new Intent(getActivity(), PhotoItemShell.class);
				intent.putStringArrayListExtra("urls",data.getStuAttachs());
				intent.putExtra("index", 5);
				intent.putExtra("IS",1);
				getActivity().startActivity(intent);
				break;
			case R.id.del6:
				data.getStuAttachs().remove(5);
				listener.saveDataByStep();
				init();
				break;
			case R.id.img7:
				intent = new Intent(getActivity(), PhotoItemShell.class);
				intent.putStringArrayListExtra("urls",data.getStuAttachs());
				intent.putExtra("index", 6);
				intent.putExtra("IS",1);
				getActivity().startActivity(intent);
				break;
			case R.id.del7:
				data.getStuAttachs().remove(6);
				listener.saveDataByStep();
				init();
				break;
			case R.id.img8:
				intent = new Intent(getActivity(), PhotoItemShell.class);
				intent.putStringArrayListExtra("urls",data.getStuAttachs());
				intent.putExtra("index", 7);
				intent.putExtra("IS",1);
				getActivity().startActivity(intent);
				break;
			case R.id.del8:
				data.getStuAttachs().remove(7);
				listener.saveDataByStep();
				init();
				break;
			case R.id.img9:
				intent = new Intent(getActivity(), PhotoItemShell.class);
				intent.putStringArrayListExtra("urls",data.getStuAttachs());
				intent.putExtra("index", 8);
				intent.putExtra("IS",1);
				getActivity().startActivity(intent);
				break;
			case R.id.del9:
				// The last slot; removing index 8 shifts nothing, and init then hides slot 9.
				data.getStuAttachs().remove(8);
				listener.saveDataByStep();
				init();
				break;
			case R.id.pizhu:
				if(addImageListener != null){
					// Same arguments as add, but sent to addPicByPizhu. There is no break, so
					// control falls through to default, which only breaks.
					addImageListener.addPicByPizhu(data.getStuAttachs().size(),bigPosition);
				}

	      default:
	      	break;
		}

	}


	private void loadImage(String url, ImageView image) {
		if (url.startsWith("http") || url.startsWith("aliba")) {
			ImageLoader.getInstance().displayImage(url, image,
					CommonLibraryApplication.getDisplayElectronicOption());
		} else {
			ImageLoader.getInstance().displayImage("file://" + url, image,
					CommonLibraryApplication.getDisplayElectronicOption());
		}

	}
}
