/*
 * Adapts a JSON object into list rows for an MXAbsListView. The number of data elements comes from
 * the array at the list's count_path, or "data/content" when none is set. Those elements are
 * packed subItemCount to a row. Each row is built from a layout TreeNode, chosen by cycling
 * through treeNodes by position. Text, checkbox and radio labels are filled from the JSON, and row
 * selection is kept in the list view's mapChecked map, keyed by row position. setListAttr supplies
 * the select mode and default selections, which the next getView writes into mapChecked once.
 * Subclasses supply the item layout parameters.
 */
package com.pribebex.misi20150909;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.ListAttr;
import com.pribebex.misi20150909.utils.MXUtils;
import com.pribebex.misi20150909.widget.MXAbsListView;
import com.pribebex.misi20150909.widget.MXCheckBox;
import com.pribebex.misi20150909.widget.MXRadioBox;
import com.pribebex.misi20150909.widget.MXRelativeView;
import com.pribebex.misi20150909.widget.MXTextView;
import com.pribebex.misi20150909.widget.MXView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class MXAbsListAdapter extends BaseAdapter {

    private static final String logTag = MXAbsListAdapter.class.getSimpleName();

    /**监听器：获取一个View的事件
     * */
    public interface OnGetViewListener {
        /**
         * Called at the end of each getView, after the row's fields are filled and its listeners
         * attached.
         */
        public void onGetView(int position, MXView view);
    }

    /**
     * Source data for counts and fields; while null, getRealCount returns 0 and getView fills no
     * fields.
     */
    private JSONObject json;
    /**
     * Owning list; holds the shared mapChecked selection map, subItemCount, attributes and the
     * item and checked listeners.
     */
    MXAbsListView listView;
    protected OnGetViewListener onGetViewListener;

    /**
     * 没有内容时返回的个数
     */
    private int minCount = 0;


    /**
     * 当前选择模式：1 单选，2 多选
     */
    int selectMode;

    /**
     * 默认选中的item顺序
     */
    private int[] selects;

    /**
     * Raw list of TreeNode layouts; row position uses node position % size, so with data present
     * an empty list throws ArithmeticException.
     */
    private List treeNodes;

    public MXAbsListAdapter(MXAbsListView listView, List treeNodes) {
        this.listView = listView;
        this.treeNodes = treeNodes;
    }

    /**
     * Fields without a "[field]" marker are wrapped, so "title" becomes "[field]title[/field]"
     * before MXUtils.parseClause evaluates it against json. An empty field leaves the text as it
     * is, and a view that is not an MXTextView throws ClassCastException.
     */
    private void fillField(MXView view) {

        MXTextView mxTextView = (MXTextView) view;
        String field = mxTextView.getAttr().getField();
        if (!TextUtils.isEmpty(field)) {
            if (!field.contains("[field]")) {
                field = "[field]" + field + "[/field]";
            }
            Log.d(logTag, mxTextView.getAttr().getMd5() + " " + field);
            mxTextView.setText(MXUtils.parseClause(mxTextView, json, field));
        }
    }

    /**
     * Rows are the element count divided by subItemCount and rounded up in double arithmetic; for
     * example, 7 elements at 3 per row gives ceil(2.33) = 3 rows. Each row gets a false entry in
     * mapChecked unless it already has one, so existing selections survive. With no elements,
     * minCount placeholder rows are returned and get no map entries.
     */
    @Override
    public int getCount() {
        //得到有多少行
        int realCount = getRealCount();
        if (listView.getSubItemCount() > 0) {
            realCount = (int) Math.ceil((double) realCount/listView.getSubItemCount()*1.0);
        }
        //为每一行预置未选中状态
        for (int i = 0; i<realCount; i++) {
            if (!listView.getMapChecked().containsKey(i)) {
                listView.getMapChecked().put(i, false);
            }
        }

        return realCount == 0 ? minCount : realCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the list view's own map, so changes made through it alter the live selection state.
     */
    public Map getMapChecked() {
        return listView.getMapChecked();
    }

    /**
     * Joins the quoted "opt" values of every element in checked rows with commas, such as 'a','b'.
     * It tests the list view's select mode, not this adapter's selectMode field. Each checked row
     * expands to its real element indices; for example, with 2 per row, 3 elements and row 1
     * checked, indices 2 and 3 are tried, and 3 stops the loop, giving only element 2. With
     * subItemCount 0 the inner loop never runs, and the result is empty.
     */
    public String getOptString() {
        StringBuffer stringBuffer = new StringBuffer();
        if (listView.getSelectMode() == 1 ||
                listView.getSelectMode() == 2) {
            String count_path = listView.getAttr().getCount_path();
            JSONArray jsonArray = (JSONArray) MXUtils.getObjectFromJson(json, TextUtils.isEmpty(count_path) ? "data/content" : count_path);
            for (Integer position : (Set<Integer>) listView.getMapChecked().keySet()) {
                Boolean checked = (Boolean) listView.getMapChecked().get(position);

                if (checked != null && checked) {
                    //一行有多个元素时，取该行的每个真实元素
                    for (int index = 0; index < listView.getSubItemCount() && getRealPosition(position, index) < getRealCount(); index++) {
                        if (stringBuffer.length() > 0) {
                            stringBuffer.append(",");
                        }
                        stringBuffer.append("'"+jsonArray.getJSONObject(getRealPosition(position, index)).getString("opt")+"'");
                    }
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Size of the array at count_path (default "data/content"); 0 when json is null, or the path
     * is missing or not an array.
     */
    public int getRealCount() {
        if (json != null) {

            Object object;
            String count_path = listView.getAttr().getCount_path();
            if (TextUtils.isEmpty(count_path)) {
                //没有指定count_path时，默认为：data/content
                object = MXUtils.getObjectFromJson(json, "data/content");
            } else {
                object = MXUtils.getObjectFromJson(json, count_path);
            }
            if (object != null && object instanceof JSONArray) {
                return ((JSONArray)object).size();
            }
        }
        return 0;
    }

    /**判断真实元素的index，当一行有多个元素的时候，需要知道item里的真实位置
     * @param position item的序号（从0开始）
     * @param index item中的子元素的序号（从0开始）
     * @return 返回真实的index，如果超过真实接口count的范围，则不显示
     */
    public int getRealPosition(int position, int index) {
        int realPosition = listView.getSubItemCount() * position + index;
        return realPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MXAbsListAdapter self = this;

        ViewHolder viewHolder;
        View view;
        //复用的行须是按本位置的布局节点创建的
        if (convertView == null || (getRealCount() > 0 && ((MXView) convertView).getAttr() != ((TreeNode) treeNodes.get(position%treeNodes.size())).getAttr())) {
            viewHolder = new ViewHolder();
            MXView itemView;

            //根据控制布局创建view
            if (getRealCount() > 0) {

                //按位置循环取用布局节点
                TreeNode treeNode = (TreeNode) treeNodes.get(position%treeNodes.size());
                // With 2 nodes, position 5 uses node 1.
                if (treeNode.getAttr().isRel()) {
                    itemView = new MXRelativeView(listView.getContext(), listView);
                } else {
                    itemView = new MXView(listView.getContext(), listView);
                }
                int listViewHeight = listView.getHeight();
                int itemHeight = treeNode.getAttr().getHeight();
                // Rounds the number of rows that fit up; for example, height 500 with items of 120
                // gives 4 remainder 20, so 5. An item height of 0 throws ArithmeticException.
                int count = listViewHeight / itemHeight;
                if (listViewHeight % itemHeight != 0) {
                    count++;
                }

                itemView.put("position", position);
                itemView.put("childCount", count);
                itemView.setTreeNode(treeNode);

                // The node's children must be an ArrayList, or this cast throws.
                List<TreeNode> list = (ArrayList<TreeNode>) treeNode.getChildren();
                for (TreeNode child :
                        list) {
                    itemView.addView(child);
                }
                //由子类实现
                setItemLayoutParams(itemView, treeNode);

            } else {
                // Without data, a bare MXView serves as the placeholder for minCount rows.
                itemView = new MXView(listView.getContext(), listView);
            }

            // Tagged children are looked up once when the row is built and cached in the holder,
            // so reused rows skip the search.
            viewHolder.imageViews = itemView.findChildListByMXTag("img");
            viewHolder.textViews = itemView.findChildListByMXTag("text");
            viewHolder.richTextViews = itemView.findChildListByMXTag("richtext");
            viewHolder.subItemViews = itemView.findChildListByMXTag("subitem");

            viewHolder.checkBoxes = itemView.findChildListByMXTag("checkbox");
            viewHolder.radioBoxes = itemView.findChildListByMXTag("radiobox");

            viewHolder.listViews = itemView.findChildListByMXTag("list");
            itemView.setTag(viewHolder);

            view = itemView;
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        final MXView itemMXView = (MXView)view;

        //打标记
        itemMXView.put("position", position);
        itemMXView.setJson(json);

        // Uses the mode set by setListAttr.
        if (selectMode == 1 || selectMode == 2) {
            // Default selections are written only once and then cleared, so later user choices are
            // not overwritten on rebind.
            if (selects != null) {
                //默认选中的状态记入mapChecked，下面的单选框、复选框按它显示
                for (int selected:
                     selects) {
                    listView.getMapChecked().put(selected, true);
                }
                //一次性
                selects = null;
            }

            itemMXView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MXView pressedView = (MXView)v;
                    int pos = pressedView.getInt("position");
                    // An item with its own onclick runs that action instead of changing the
                    // selection; the item click listener fires in both cases.
                    if (TextUtils.isEmpty(pressedView.getAttr().getOnclick())) {
                        if (selectMode == 1) {
                            //item点击的时候，要把所有为选中改为未选中
                            selectNone();
                            listView.getMapChecked().put(pos, true);
                            self.notifyDataSetChanged();
                        } else if (selectMode == 2) {
                            // Toggles the row, treating a missing entry as unchecked.
                            boolean isChecked = false;
                            if (listView.getMapChecked().get(pos) != null) {
                                isChecked = (Boolean) listView.getMapChecked().get(pos);
                            }
                            listView.getMapChecked().put(pos, !isChecked);
                            self.notifyDataSetChanged();
                        }
                    } else {
                        pressedView.performMXClick();
                    }
                    if (listView.getOnItemClickListener() != null) {
                        listView.getOnItemClickListener().onItemClick(pos);
                    }
                }
            });
        }

        // Each checkbox shows its row's mapChecked state, or false when the row has no entry.
        for (MXView checkbox :
                (LinkedList<MXView>)viewHolder.checkBoxes) {
            MXCheckBox mxCheckBox = (MXCheckBox)checkbox;
            if (listView.getMapChecked().get(position) != null) {
                mxCheckBox.setChecked((Boolean) listView.getMapChecked().get(position));
            } else {
                mxCheckBox.setChecked(false);
            }
            mxCheckBox.setOnCheckedChangeListener(new MXCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(MXCheckBox mxCheckBox, boolean isChecked) {
                    // The enclosing view tagged "item" must carry the "position" value set on
                    // bind.
                    int pos = mxCheckBox.findParentByMXTag("item").getInt("position");
                    if (selectMode == 1) {
                        // clear() removes every entry, unlike selectNone; the next getCount adds
                        // the false entries back.
                        listView.getMapChecked().clear();
                        listView.getMapChecked().put(pos, isChecked);
                        self.notifyDataSetChanged();
                    } else if (selectMode == 2) {
                        // No refresh in multi mode, because the box already shows its new state.
                        listView.getMapChecked().put(pos, isChecked);
                    }
                    if (listView.getOnCheckedChangedListener() != null) {
                        listView.getOnCheckedChangedListener().onCheckedChanged(pos, isChecked);
                    }
                }
            });
        }

        // Same state rules as checkboxes, but changes are not passed on to the list's
        // checked-change listener.
        for (MXView radio :
                (LinkedList<MXView>)viewHolder.radioBoxes) {
            MXRadioBox mxRadioBox = (MXRadioBox)radio;
            if (listView.getMapChecked().get(position) != null) {
                mxRadioBox.setChecked((Boolean) listView.getMapChecked().get(position));
            } else {
                mxRadioBox.setChecked(false);
            }
            mxRadioBox.setOnCheckedChangeListener(new MXCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(MXCheckBox checkBox, boolean isChecked) {
                    int pos = checkBox.findParentByMXTag("item").getInt("position");
                    if (selectMode == 1) {
                        listView.getMapChecked().clear();
                        listView.getMapChecked().put(pos, isChecked);
                        self.notifyDataSetChanged();
                    } else if (selectMode == 2) {
                        listView.getMapChecked().put(pos, isChecked);
                    }
                }
            });

        }

        if (json != null) {

            // Hides slots past the data; for example, 7 elements at 3 per row puts row 2 on
            // indices 6, 7 and 8, so the slots for 7 and 8 are hidden.
            for (int index = 0; index < viewHolder.subItemViews.size(); index++) {

                MXView subItemView = (MXView)viewHolder.subItemViews.get(index);
                if (getRealPosition(position, index)  >= getRealCount()) {
                    //如果超出范围，则隐藏。否则可见。
                    subItemView.hide();
                } else {
                    subItemView.show();
                }
            }


            for (MXView mxCheckBox :
                    (LinkedList<MXView>)viewHolder.checkBoxes) {

                // Checkbox and radio labels are filled like text views, so they must be MXTextView
                // instances.
                fillField(mxCheckBox);

            }

            for (MXView mxRadioBox :
                    (LinkedList<MXView>)viewHolder.radioBoxes) {
                fillField(mxRadioBox);
            }

            for (MXView textView :
                    (LinkedList<MXView>)viewHolder.textViews) {
                fillField(textView);
            }

             for (MXView imageView :
                    (LinkedList<MXView>)viewHolder.imageViews) {

                 imageView.invalidateField();
            }

            for (MXView richTextView :
                    (LinkedList<MXView>)viewHolder.richTextViews) {

                richTextView.invalidateField();
            }

            // The loop variable shadows the listView field inside this loop.
            for (MXView listView :
                    (LinkedList<MXView>)viewHolder.listViews) {

                listView.invalidateField();
            }
        }

        if (onGetViewListener != null) {
            onGetViewListener.onGetView(position, itemMXView);
        }
        return view;
    }

    /**
     * Marks every row already in mapChecked as unchecked without removing any key; rows with no
     * entry stay absent.
     */
    public void selectNone() {
        for (Object index : listView.getMapChecked().keySet()) {
            listView.getMapChecked().put(index, false);
        }
    }

    /**
     * Called after the row's children are added, so the subclass can size the finished item from
     * its node.
     */
    public abstract void setItemLayoutParams(MXView itemView, TreeNode treeNode);

    /**
     * Does not refresh the list; rows show the new data only after the adapter is notified or rows
     * are rebound.
     */
    public void setJson(JSONObject json) {
        this.json = json;
    }

    /**
     * In single-select mode with no selects given, row 0 is chosen by default. These defaults
     * reach mapChecked on the next getView.
     */
    public void setListAttr(ListAttr listAttr) {
        this.selectMode = listAttr.getSelect_mode();
        this.selects = listAttr.getSelects();
        if (this.selectMode == 1 &&
                (this.selects == null || this.selects.length == 0)) {

            //如果是单选，并且selects未设置，就默认选择第一个。
            this.selects = new int[]{0};
        }
    }

    /**
     * Row count reported while the data array is empty or missing.
     */
    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public void setOnGetViewListener(OnGetViewListener onGetViewListener) {
        this.onGetViewListener = onGetViewListener;
    }

    /**
     * Caches the tagged child views of one row by kind; every list holds MXView instances found by
     * findChildListByMXTag.
     */
    class ViewHolder {
        public LinkedList imageViews;
        public LinkedList textViews;
        public LinkedList richTextViews;
        public LinkedList checkBoxes;
        public LinkedList radioBoxes;
        public LinkedList subItemViews;

        public LinkedList listViews;
    }
}
