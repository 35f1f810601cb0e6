/*
 * Binds grouped JSON records to a list in which each row holds a group header above an item block,
 * and the item block can hold several subitem slots. Records come from the "data/content/" array
 * of the JSON set by setJson, and groupField from setGroupListAttr picks the key that decides
 * group boundaries. getCount packs records into rows of listView.getSubItemCount() slots, and
 * getRealPosition maps a row and slot back to a record index. getView builds or reuses a row,
 * shows the header only where the row's first record starts a new group, hides slots past the last
 * record, and refreshes the visible content views.
 */
package com.pribebex.misi20150909;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.GroupListAttr;
import com.pribebex.misi20150909.utils.MXUtils;
import com.pribebex.misi20150909.widget.MXAbsListView;
import com.pribebex.misi20150909.widget.MXRelativeView;
import com.pribebex.misi20150909.widget.MXView;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseAdapter
{
    /**
     * Source of the subitem count per row and of the context and height used to build rows.
     */
    private MXAbsListView listView;
    private List<TreeNode> groupNodes;
    /**
     * Record key compared between neighbours. It must be set through setGroupListAttr before rows
     * are bound.
     */
    private String groupField;
    private List<TreeNode> itemNodes;
    /**
     * Stays null until setJson is called. Until then getContentArray yields an empty array, so the
     * list reports no rows.
     */
    private JSONObject json;

    private class ViewHolder // 对element的实时引用
    {
        /**
         * Subitem cells of the item block in layout order. Index i is the slot whose record is
         * getRealPosition(position, i).
         */
        public List subItemViews;
        /**
         * Field views of both the item block and the header, refreshed on each bind.
         */
        public List contentViews;
    }

    public GroupListAdapter(MXAbsListView listView, List<TreeNode> groupNodes, List<TreeNode> itemNodes)
    {
        this.listView = listView;
        this.groupNodes = groupNodes;
        this.itemNodes = itemNodes;
    }

    private JSONArray getContentArray()
    {
        // A missing path is replaced by an empty array, so callers can take size() without a null
        // check.
        JSONArray jsonArray = (JSONArray) MXUtils.getObjectFromJson(json, "data/content/");
        if (jsonArray == null) jsonArray = new JSONArray();
        return jsonArray;
    }

    private boolean isGroupStart(int position)
    {
        // Record 0 always starts a group. Any later record starts one when isSameGroup says it
        // differs from the record just before it.
        if (position < 1 || !isSameGroup(getContentArray().getJSONObject(position - 1).getString(groupField), getContentArray().getJSONObject(position).getString(groupField))) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isSameGroup(String field1, String field2)
    {
        boolean res = false;
        // If either value is empty the records never count as the same group, so each such record
        // opens its own header.
        if (!TextUtils.isEmpty(field1) && !TextUtils.isEmpty(field2)) {
            if (groupField.equals("createtime")) {
                long ts1 = Long.parseLong(field1);
                long ts2 = Long.parseLong(field2);
                // Timestamps are read as seconds and bucketed into 86400-second days. For example,
                // 86399 is day 0 and 86400 is day 1, so those two records fall into different
                // groups.
                if ((int) (ts1 / 86400) == (int) (ts2 / 86400)) {
                    res = true;
                }
            } else {
                res = field1.equals(field2);
            }
        }
        return res;
    }

    @Override
    public int getCount()
    {
        int count = getRealCount();
        // With 3 slots per row, 7 records need ceil(7/3) = 3 rows. With no subitem count, each
        // record is its own row.
        return listView.getSubItemCount() > 0 ? (int) Math.ceil((double) count / listView.getSubItemCount()) : count;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    public int getRealCount()
    {
        return getContentArray().size();
    }

    public int getRealPosition(int position, int subPosition)
    {
        // For example, with 3 slots per row, row 2 slot 1 is record 3*2+1 = 7.
        return listView.getSubItemCount() * position + subPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        int count = 1;
        // 复用的行须是按本位置的布局节点创建的
        if (convertView == null || ((MXView) ((LinearLayout) convertView).getChildAt(0)).getAttr() != groupNodes.get(position % groupNodes.size()).getAttr()
                || ((MXView) ((LinearLayout) convertView).getChildAt(1)).getAttr() != itemNodes.get(position % itemNodes.size()).getAttr()) {
            // Row layouts cycle through groupNodes and itemNodes by position modulo their sizes. A
            // recycled row is reused only if its two children were built from the very same attr
            // objects.
            viewHolder = new ViewHolder();
            MXView groupContainer;
            if (groupNodes.get(position % groupNodes.size()).getAttr().isRel()) {
                groupContainer = new MXRelativeView(listView.getContext(), listView);
            } else {
                groupContainer = new MXView(listView.getContext(), listView);
            }
            groupContainer.put("position", position);
            groupContainer.setTreeNode(groupNodes.get(position % groupNodes.size()));
            for (TreeNode child : (ArrayList<TreeNode>) groupNodes.get(position % groupNodes.size()).getChildren()) {
                groupContainer.addView(child);
            }
            groupContainer.setLayoutParams(new LinearLayout.LayoutParams(groupNodes.get(position % groupNodes.size()).getAttr().getWidth(), groupNodes.get(position % groupNodes.size()).getAttr().getHeight()));

            MXView itemContainer;
            if (itemNodes.get(position % itemNodes.size()).getAttr().isRel()) {
                itemContainer = new MXRelativeView(listView.getContext(), listView);
            } else {
                itemContainer = new MXView(listView.getContext(), listView);
            }

            // Number of item-node heights needed to cover the list height, rounded up. A 1000 px
            // list with 300 px items gives 3 remainder 100, so 4. The item node height must be
            // non-zero here.
            count = listView.getHeight() / itemNodes.get(position % itemNodes.size()).getAttr().getHeight();
            count = listView.getHeight() % itemNodes.get(position % itemNodes.size()).getAttr().getHeight() != 0 ? count + 1 : count;
            itemContainer.put("position", position);
            itemContainer.put("childCount", count);
            itemContainer.setTreeNode(itemNodes.get(position % itemNodes.size()));
            for (TreeNode child : (ArrayList<TreeNode>) itemNodes.get(position % itemNodes.size()).getChildren()) {
                itemContainer.addView(child);
            }
            itemContainer.setLayoutParams(new LinearLayout.LayoutParams(itemNodes.get(position % itemNodes.size()).getAttr().getWidth(), itemNodes.get(position % itemNodes.size()).getAttr().getHeight()));

            // The vertical wrapper holds exactly two children, the header at index 0 and the item
            // block at index 1. The reuse check and the rebinding below depend on that order.
            LinearLayout contentView = new LinearLayout(listView.getContext());
            contentView.setOrientation(LinearLayout.VERTICAL);
            contentView.addView(groupContainer);
            contentView.addView(itemContainer);
            PLA_AbsListView.LayoutParams layoutParams = new PLA_AbsListView.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            contentView.setLayoutParams(layoutParams);

            // 对element的实时引用
            viewHolder.contentViews = itemContainer.findChildListByMXTags("img", "text", "richtext", "checkbox", "radiobox", "list");
            viewHolder.contentViews.addAll(groupContainer.findChildListByMXTags("img", "text", "richtext", "checkbox", "radiobox", "list"));

            viewHolder.subItemViews = itemContainer.findChildListByMXTag("subitem");

            convertView = contentView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Position and JSON are set again on every bind because a recycled row still carries the
        // values of the row it last showed.
        MXView groupContainer = (MXView) ((LinearLayout) convertView).getChildAt(0);
        groupContainer.put("position", position);
        groupContainer.setJson(json);
        MXView itemContainer = (MXView) ((LinearLayout) convertView).getChildAt(1);
        itemContainer.put("position", position);
        itemContainer.setJson(json);

        // The header is tested only against the row's first record, slot 0.
        if (isGroupStart(getRealPosition(position, 0))) {
            groupContainer.setVisibility(View.VISIBLE);
        } else {
            groupContainer.setVisibility(View.GONE);
        }

        if (json != null) {
            for (int i = 0; i < viewHolder.subItemViews.size(); i++) {
                MXView subItemView = (MXView) viewHolder.subItemViews.get(i);
                // Slots past the end are hidden. With 7 records and 3 slots, row 2 covers records
                // 6, 7 and 8, so slots 1 and 2 are hidden.
                if (getRealPosition(position, i) >= getRealCount()) {
                    subItemView.hide();
                } else {
                    subItemView.show();
                }
            }

            for (MXView view : (List<MXView>) viewHolder.contentViews) {
                MXView parentMXView = view.findParentByMXTag("subitem");
                // Views inside a hidden subitem are skipped, so they are not refreshed for records
                // that do not exist.
                if (parentMXView == null || (parentMXView != null && parentMXView.getVisibility() == View.VISIBLE)) {
                    view.invalidateField();
                }
            }
        }

        return convertView;
    }

    public void setJson(JSONObject json)
    {
        this.json = json;
    }

    public void setGroupListAttr(GroupListAttr groupListAttr)
    {
        groupField = groupListAttr.getGroup_field();
    }
}
