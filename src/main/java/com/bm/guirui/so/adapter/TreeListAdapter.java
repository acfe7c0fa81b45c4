/*
 * Shows repair types as an expandable list in one of two modes chosen at construction. With isShou
 * false, each group lists the repair types of its entries as plain text rows. With isShou true,
 * each child row shows a name, a price in 元 and a count that the reduce and add buttons or direct
 * typing change, with the counts kept in the counts matrix; the last group instead shows one
 * editable row whose title and price are written into elseInfo. Each change to a count, title or
 * price calls PriceChangeListener.change, so a listener set with setChangeListener can read counts
 * and elseInfo again. EditInputFilter limits the price field to amounts with at most two decimal
 * places, up to MAX_VALUE.
 */
package com.bm.guirui.so.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.guirui.so.R;
import com.bm.guirui.so.model.RepairTypeInfo;
import com.bm.guirui.so.myview.ListItemButton;
import com.bm.guirui.so.myview.ListItemEditView;
import com.bm.guirui.so.myview.TreeListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TreeListAdapter extends BaseExpandableListAdapter implements
		TreeListView.IphoneTreeHeaderAdapter {
	private Context context;
	/**
	 * Groups in display order; in isShou mode the last group is shown as the free-form entry row
	 * rather than as its own list.
	 */
	public List<RepairTypeInfo> itemList = null;
	/**
	 * Holds the title and price typed into the last group's editable row.
	 */
	public RepairTypeInfo elseInfo;
	/**
	 * counts[group][child] is the quantity chosen for that child; it is filled only in isShou
	 * mode, with one zero per child of each group.
	 */
	public List<List<Integer>> counts;

	/**
	 * Selects the mode: false gives plain text rows, true gives priced rows with counts and the
	 * editable last group.
	 */
	private boolean isShou = false;

	private PriceChangeListener changeListener;

	public void setChangeListener(PriceChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	/**
	 * Turns an empty string into 0 and parses anything else, so clearing the count field yields 0
	 * instead of a parse error; "" gives 0 and "12" gives 12.
	 */
	private int parseCount(String text) {
		return text.length() == 0 ? 0 : Integer.parseInt(text);
	}

	public TreeListAdapter(Context context, List<RepairTypeInfo> itemList,
			boolean isShou) {
		this.context = context;
		this.itemList = itemList;
		this.isShou = isShou;
		elseInfo = new RepairTypeInfo("");
		counts = new ArrayList<List<Integer>>();
		// The counts are sized only when isShou is set and itemList is not null; otherwise counts
		// stays empty.
		if (isShou && itemList != null) {
			for (int i = 0; i < itemList.size(); i++) {
				List<Integer> inter = new ArrayList<Integer>();
				for (int j = 0; j < itemList.get(i).getLikeListInfo().size(); j++) {
					int zero = 0;
					inter.add(zero);
				}
				counts.add(inter);
			}
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (itemList == null) {
			return null;
		}

		// The last group answers with elseInfo's repair type; other groups give the repair type of
		// the child entry. A null itemList gives null.
		return groupPosition == itemList.size()-1?elseInfo.getRepairType():itemList.get(groupPosition).getLikeListInfo()
				.get(childPosition).getRepairType();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Plain mode recycles rows through the ViewHolder; isShou mode inflates a new row on each
		// call, so listeners added below are never stacked on a reused view.
		if (!isShou) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View
						.inflate(context, R.layout.item_listview_text, null);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.tv_item_text);
				viewHolder.v = convertView.findViewById(R.id.v_line);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			int groupPos = groupPosition < 0 ? 0 : groupPosition;
			// The divider under the last child of a group is hidden and shown on every other
			// child, because a recycled row may carry either state.
			if (childPosition == itemList.get(groupPos).getLikeListInfo()
					.size() - 1) {
				viewHolder.v.setVisibility(View.GONE);
			} else {
				viewHolder.v.setVisibility(View.VISIBLE);
			}
			viewHolder.content.setText(itemList.get(groupPos).getLikeListInfo()
					.get(childPosition).getRepairType());

		} else {
			// In isShou mode the last group has exactly one child (see getChildrenCount), which is
			// this editable row.
			if (groupPosition == itemList.size()-1) {
				convertView = View.inflate(context,
						R.layout.item_listview_repair_price_else, null);

				final EditText eTitle = (EditText) convertView
						.findViewById(R.id.ed_item_type_else);
				final EditText ePrice = (EditText) convertView
						.findViewById(R.id.ed_item_price_else);
				// A rebuilt row shows what was typed into it before.
				eTitle.setText(elseInfo.getLikeListInfo().get(0).getRepairType());
				ePrice.setText(elseInfo.getLikeListInfo().get(0).getFeeStandard());
				eTitle.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Every change, deletions included, copies the title into elseInfo.
						if (count > 0 || before > 0) {
							elseInfo.setLLRepairType(eTitle.getText()
									.toString());
							if (changeListener != null) {
								changeListener.change();
							}
						}

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
				// Passes price input through EditInputFilter before it reaches the field.
				InputFilter[] filters = { new EditInputFilter() };
				ePrice.setFilters(filters);

				ePrice.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Every change, deletions included, copies the price into elseInfo
						// and notifies the listener.
						elseInfo.setLLFeeStandard(ePrice.getText()
								.toString());
						if (changeListener != null) {
							changeListener.change();
						}

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

			} else {
				convertView = View.inflate(context,
						R.layout.item_listview_repair_price, null);
				TextView name = (TextView) convertView
						.findViewById(R.id.tv_item_repair_name);
				TextView price = (TextView) convertView
						.findViewById(R.id.tv_item_repair_price);
				final ListItemEditView count = (ListItemEditView) convertView
						.findViewById(R.id.et_item_count_repair_type);
				final ListItemButton jian = (ListItemButton) convertView
						.findViewById(R.id.iv_item_count_reduce);
				final ListItemButton add = (ListItemButton) convertView
						.findViewById(R.id.iv_item_count_add);
				View v = convertView.findViewById(R.id.v_line);

				// The divider is hidden for the last child only; each row here is new, so the
				// other children keep the divider from the layout.
				if (childPosition == itemList.get(groupPosition)
						.getLikeListInfo().size() - 1) {
					v.setVisibility(View.GONE);
				}

				// The buttons and the count field carry their own group and child positions
				// because their listeners read the target cell of counts from them.
				jian.setGroupPosition(groupPosition);
				jian.setChildPosition(childPosition);
				add.setGroupPosition(groupPosition);
				add.setChildPosition(childPosition);
				count.setGroupPosition(groupPosition);
				count.setChildPosition(childPosition);

				groupPosition = groupPosition < 0 ? 0 : groupPosition;
				name.setText(itemList.get(groupPosition).getLikeListInfo()
						.get(childPosition).getRepairType());
				// A null fee is shown as 0, so the price always reads as a number followed by 元.
				price.setText((itemList.get(groupPosition).getLikeListInfo()
						.get(childPosition).getFeeStandard() == null ? 0
						: itemList.get(groupPosition).getLikeListInfo()
								.get(childPosition).getFeeStandard())
						+ "元");
				// The count field is filled from counts, so a rebuilt row shows the stored
				// quantity.
				count.setText("" + counts.get(groupPosition).get(childPosition));

				jian.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						// Decreases the shown count by one but never below 0: an empty field gives
						// -1, which is raised to 0.
						int c = parseCount(count.getText().toString())
								- 1;
						c = c < 0 ? 0 : c;
						counts.get(jian.getGroupPosition()).set(
								jian.getChildPosition(), c);
						count.setText(c + "");
						// After the counts cell and the field are updated, the list is refreshed
						// and the listener is told the total may have changed.
						notifyDataSetChanged();
						if (changeListener != null) {
							changeListener.change();
						}
					}
				});
				add.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						int c = parseCount(count.getText().toString())
								+ 1;
						// Raises the count by one and caps it at 99; 98 becomes 99, and 99 stays
						// 99.
						c = c > 99 ? 99 : c;
						counts.get(add.getGroupPosition()).set(
								add.getChildPosition(), c);
						count.setText(c + "");
						notifyDataSetChanged();
						if (changeListener != null) {
							changeListener.change();
						}
					}
				});

				count.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count1) {
						// When characters were inserted the text is parsed directly; on a deletion
						// that may leave the field empty, parseCount stores 0 for an empty field.
						if (count1 > 0) {
							counts.get(count.getGroupPosition()).set(
									count.getChildPosition(),
									Integer.parseInt(count.getText()
											.toString()));
							if (changeListener != null) {
								changeListener.change();
							}
						} else {
							counts.get(count.getGroupPosition()).set(
									count.getChildPosition(),
									parseCount(count.getText().toString()));
							if (changeListener != null) {
								changeListener.change();
							}

						}

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

			}
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int groupPos = groupPosition < 0 ? 0 : groupPosition;
		// No list gives 0 children; in isShou mode the last group has one child (the editable
		// row); otherwise the group's own list size is used, or 0 when that list is null.
		return itemList == null ? 0 : ((groupPos == itemList.size()-1&&isShou) ? 1
				: itemList.get(groupPos).getLikeListInfo() == null ? 0
						: itemList.get(groupPos).getLikeListInfo().size());
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_treelist_text_title, null);
		}

		TextView name = (TextView) convertView.findViewById(R.id.tv_item_text);
		groupPosition = groupPosition < 0 ? 0 : groupPosition;
		// Group headers show the repair type of the group entry, with a negative position read as
		// 0.
		name.setText(itemList.get(groupPosition).getRepairType());

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Always returns state 0; the other header methods do nothing and report status 0.
	 */
	@Override
	public int getTreeHeaderState(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha) {

	}

	@Override
	public void onHeadViewClick(int groupPosition, int status) {

	}

	@Override
	public int getHeadViewClickStatus(int groupPosition) {
		return 0;
	}

	class ViewHolder {
		TextView content;
		View v;
	}

	/**
	 * Implemented by callers that want to know when a count, title or price changes.
	 */
	public interface PriceChangeListener {
		void change();
	}

	/**
	 * @Description: 这个类的作用主要是对EditText进行小数点两位精度的输入限制。 对金额类的数值影响较大。
	 */

	@SuppressLint("ShowToast")
	public class EditInputFilter implements InputFilter {

		/**
		 * Matches only strings of digits, used once the field already holds a decimal point.
		 */
		Pattern p = Pattern.compile("[0-9]*");

		/**
		 * Most digits allowed after the decimal point.
		 */
		public static final int PONTINT_LENGTH = 2;

		/**
		 * Upper limit on the amount; the toast shows this value.
		 */
		public static final double MAX_VALUE = 1.00000000099E09;

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// 删除等特殊字符，直接返回
			String oldtext = dest.toString();
			System.out.println(oldtext);
			// Empty source means deletion, and returning null keeps the change as it is.
			if ("".equals(source.toString())) {
				return null;
			}

			Matcher m = p.matcher(source);
			// 已经存在小数点的情况下，只能输入数字
			if (oldtext.contains(".")) {
				if (!m.matches()) {
					// Returning the replaced part of dest leaves the field unchanged, which
					// rejects the input.
					return dest.subSequence(dstart, dend);
				}
			} else {
				// Without a decimal point yet, the input may be digits with one optional point and
				// up to two digits after it; "3.45" passes, "3.456" is rejected.
				if (!source.toString().matches("[0-9]*\\.?[0-9]{0,2}")) {
					return dest.subSequence(dstart, dend);
				}
			}

			if (!source.toString().equals("")) {

				// Builds the amount as if source were added after the old text; old "12" with
				// source "5" reads "0125", which is 125, and the leading "0" lets an input of "."
				// alone parse as 0.
				double dold = Double.parseDouble("0" + oldtext + source.toString());
				// 验证输入金额的大小
				if (dold > MAX_VALUE) {
					Toast.makeText(context, "输入的最大金额不能大于" + MAX_VALUE, Toast.LENGTH_LONG).show();
					return dest.subSequence(dstart, dend);
				} else if (dold == MAX_VALUE && source.toString().equals(".")) {
					Toast.makeText(context, "输入的最大金额不能大于" + MAX_VALUE, Toast.LENGTH_LONG).show();
					return dest.subSequence(dstart, dend);
				}
			}

			// 验证小数位精度是否正确
			if (oldtext.contains(".")) {
				int index = oldtext.indexOf(".");
				// With the point at index 2 of "12.3", typing at the end (dend 4) gives 4 - 2 = 2
				// and is allowed, giving "12.34"; the next digit (dend 5) gives 3, which is more
				// than 2, so it is rejected.
				if (dend - index > PONTINT_LENGTH) {
					return dest.subSequence(dstart, dend);

				}
			}

			// For a plain insertion dstart equals dend, so this returns just source and accepts
			// it.
			return dest.subSequence(dstart, dend) + source.toString();

		}

	}

}
