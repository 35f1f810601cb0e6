/*
 * Shows a transparent Spinner whose entries are rebuilt from the "_intype" key of the field
 * attribute, read as JSON after clause substitution. invalidateField clears the parallel name and
 * id lists and fills them from mx_area, from mx_choose_data, or from two fixed entries. It then
 * notifies the adapter. Selecting an entry stores that entry's id as parentid and re-invalidates
 * every "picker" under the grandparent view. That lets a dependent picker, found through
 * findPickerByIntype, reload the children of the new selection.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.PickerAttr;
import com.pribebex.misi20150909.db.MXDBHelper;
import com.pribebex.misi20150909.utils.MXUtils;

import java.util.LinkedList;

public class MXPicker extends MXTextView {

	private MyAdapter adapter;
	private Spinner spinner;
	/**
	 * Selected id read by dependent pickers; 2 is also the fallback parent used by the "1-2"
	 * branch when no "1-1" picker is found.
	 */
	private int parentid=2;
	/**
	 * areaNames and areaIds are parallel by index. Ids are only filled in the "1-1" and "2-"
	 * branches, so a selection in the other branches leaves parentid unchanged.
	 */
	LinkedList areaNames = new LinkedList();
	LinkedList areaIds = new LinkedList();

	public MXPicker( Context context, MXView mxParent ) {
		super( context, mxParent );
		spinner = new Spinner(context);
		spinner.setBackgroundColor(Color.argb(0x00, 0xff, 0x00, 0xff));
		// The adapter shares the areaNames list itself, so clearing and refilling it and then
		// calling notifyDataSetChanged updates the spinner without a new adapter.
		adapter = new MyAdapter(areaNames);
		spinner.setAdapter(adapter);
		spinner.setPadding(0, 0, 0, 0);
		spinner.setOnItemSelectedListener(new SpinnerOnSelectedListener());
		spinner.offsetTopAndBottom(500);
		addView(spinner);
	}

	private void refreshPickers(){
		// Every view tagged "picker" under the grandparent is invalidated, including this one, so
		// each one re-queries using the current parentid values.
		if(!getMXParent().getMXParent().findChildListByMXTag("picker").isEmpty()) {
			for(MXPicker r:(LinkedList<MXPicker>) getMXParent().getMXParent().findChildListByMXTag("picker")) {
				r.invalidateField();
			}
		}
	}

	// Searches the earlier "datapicker_fieldvalueN" pickers for one whose _intype resolves to the given value
	private MXPicker findPickerByIntype(String value){
		// The id must be "datapicker_fieldvalue" (21 characters) followed by a number. For
		// "datapicker_fieldvalue3", ids is 3 and the loop checks pickers 2 and then 1.
		int ids = Integer.parseInt(this.getAttr().getId().substring(21));
		for (int i=ids-1;i>0;i--){
			MXPicker pick = (MXPicker) getMXParent().getMXParent().findViewByMXId("datapicker_fieldvalue"+i);
			String fd  = pick.getAttr().getField();
			try {
				JSONObject fdj = JSON.parseObject(fd);
				if(fdj.containsKey("_intype")){
					String intype = fdj.getString("_intype");
					// The other picker's _intype is resolved against this picker's JSON before it
					// is compared. A parse error in one picker's field skips only that picker.
					if(value.equals(MXUtils.parseClause(this,getJson(), intype) )){
						return pick;
					}
				}
			}catch (Exception e){
			}
		}
		return null;
	}

	final void setData(int i){
		// Position i maps to an id because names and ids are added in the same query row order.
		setParentid((Integer) areaIds.get(i));
		refreshPickers();
	}

	class SpinnerOnSelectedListener implements
			OnItemSelectedListener {
		public void onItemSelected(AdapterView arg0, View arg1,
								   int arg2, long arg3) {
			// With no ids loaded, a selection has no id to store, so nothing is propagated.
			if(!areaIds.isEmpty()) {
				setData(arg2);


			}
		}

		public void onNothingSelected(AdapterView arg0) {

		}
	}

	@Override
	public PickerAttr getAttr() {
		return (PickerAttr) super.getAttr();
	}

	public int getParentid() {
		return parentid;
	}

	@Override
	public void invalidateField() {
		super.invalidateField();
		areaNames.clear();
		areaIds.clear();
		if (!TextUtils.isEmpty(getAttr().getField())) {
			String fd = MXUtils.parseClause(this,getJson(), getAttr().getField());
			try {
				JSONObject fdj = JSON.parseObject(fd);
				if(fdj.containsKey("_intype")){
					// "1-1" lists top-level areas. Names and ids come from two identical queries,
					// and they stay aligned only while both return rows in the same order.
					if("1-1".equals(fdj.getString("_intype")) && isNullHideBind(getAttr().getNullhide_bind())){
						this.setVisibility(View.VISIBLE);
						Cursor c = MXDBHelper.getInstance().query(
								"select * from mx_area where level=1");
						if (c != null) {
							while (c.moveToNext()) {
								String name = c.getString(c.getColumnIndex("name"));
								areaNames.add(name);
							}
						}
						c.close();

						Cursor cc = MXDBHelper.getInstance().query(
								"select * from mx_area where level=1");
						if (c != null) {
							while (cc.moveToNext()) {
								int id = cc.getInt(cc.getColumnIndex("id"));
								areaIds.add(id);

							}
						}
						cc.close();
					}else if("1-2".equals(fdj.getString("_intype")) && isNullHideBind(getAttr().getNullhide_bind())){
						this.setVisibility(View.VISIBLE);
						// If an earlier picker has _intype "1-1", its selected area id becomes the
						// parent, so the list shows that area's children.
						int aditype = 2;
						if(findPickerByIntype("1-1")!=null){
							aditype = findPickerByIntype("1-1").getParentid();
						}

						Cursor c = MXDBHelper.getInstance().query("select * from mx_area where parentid = "+aditype);
						if (c != null) {
							while (c.moveToNext()) {
								String name = c.getString(c.getColumnIndex("name"));
								areaNames.add(name);
							}
							c.close();
						}
					}else if("1-3".equals(fdj.getString("_intype")) && isNullHideBind(getAttr().getNullhide_bind())){
						this.setVisibility(View.VISIBLE);
						// A fixed two-entry list with no ids, so selecting either entry does not
						// change parentid or refresh other pickers.
						areaNames.add("男");

						areaNames.add("女");

					}else if(!"".equals(fdj.getString("_intype")) && "2-".equals(fdj.getString("_intype").substring(0,2)) && isNullHideBind(getAttr().getNullhide_bind())){
						this.setVisibility(VISIBLE);
						// Only the single character at index 2 is taken as the type id, so "2-5"
						// gives "5".
						String aditype = fdj.getString("_intype").substring(2,3);
						String csql = "select * from mx_choose_data where typeid = "+aditype;
						// This looks up the parentid of a row of this type and then that parent
						// row's typeid. An earlier picker of that parent type, if present, narrows
						// the list to children of its selection; otherwise every row of this type
						// is listed.
						int parentId = MXDBHelper.getInstance().queryInt("select parentid from mx_choose_data where typeid = "+aditype);
						aditype = MXDBHelper.getInstance().queryInt("select typeid from mx_choose_data where id = "+parentId)+"";
						if(findPickerByIntype("2-"+aditype)!=null){
							csql = "select * from mx_choose_data where parentid = "+findPickerByIntype("2-"+aditype).getParentid();
						}
						Cursor c = MXDBHelper.getInstance().query(csql);
						if (c != null) {
							while (c.moveToNext()) {
								String name = c.getString(c.getColumnIndex("name"));
								areaNames.add(name);
							}
							c.close();
						}
						Cursor cc = MXDBHelper.getInstance().query(csql);
						if (c != null) {
							while (cc.moveToNext()) {
								int id = cc.getInt(cc.getColumnIndex("id"));
								areaIds.add(id);
							}
						}
						cc.close();
					}
					else {
						// Any other _intype, or a failed nullhide check, hides the picker.
						this.setVisibility(View.GONE);
					}
				}
			}catch (Exception e){
			}
			// Runs after the try block, so a parse failure still refreshes the spinner with
			// whatever was added before the exception.
			adapter.notifyDataSetChanged();
		}
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	@Override
	public void setTreeNode(TreeNode node) {
		super.setTreeNode(node);



		PickerAttr attr = getAttr();
		int width = attr.getWidth();
		int height = attr.getHeight();

		// The spinner fills the attribute's width and height at the view's origin.
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width,height,0,0);
		spinner.setLayoutParams(params);
		// The picker is shown only while the field of the bound nullhide view is empty and this
		// picker either has a field or is not nullhide.
		if (TextUtils.isEmpty(findViewByMXId(attr.getNullhide_bind()).getAttr().getField()) && (!TextUtils.isEmpty(attr.getField())||!attr.isNullhide())) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}
	class MyAdapter extends BaseAdapter {
		private LinkedList items;

		public MyAdapter(LinkedList items) {
			this.items = items;
		}

		public int getCount() {
			return items.size();

		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView,ViewGroup parent) {
			// A new row view is built on every call, and the text is read from areaNames, which is
			// the same list as items.
			CheckedTextView view = new CheckedTextView(getContext());
			view.setText((CharSequence) areaNames.get(position));
			view.setTextSize(18);
			view.setPadding(5, 10, 5, 5);
			view.setTextColor(Color.BLACK);
			view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			return view;
		}
	}
}
