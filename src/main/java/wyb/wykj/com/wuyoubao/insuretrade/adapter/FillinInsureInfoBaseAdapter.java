/*
 * Shows a list of insurance configs as rows and keeps a caller-owned map of the user's choices,
 * keyed by insure code, in step with what each row shows. The constructor sorts the caller's list
 * by insure type. It removes configs whose display owner is not 0 or -1, and drops their codes
 * from the map. When the map is empty it seeds default choices, and it records the first row of
 * each type as a title row. getView binds a recycled row to an InsureInfoHolder and then calls
 * enable or disable on it. Every holder listener ends in notifyDataChange, which rebuilds or
 * removes that row's map entry from the current widget state.
 */
package wyb.wykj.com.wuyoubao.insuretrade.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.custom.IconfontTextView;
import wyb.wykj.com.wuyoubao.custom.PopupWindowListener;
import wyb.wykj.com.wuyoubao.custom.ThirdDateWheel;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureConfig;
import wyb.wykj.com.wuyoubao.insuretrade.bean.InsureInfosProtobuff.InsuranceInfo;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.StringUtils;

/**
 * Both the list and the map passed to the constructor are changed in place, so the caller sees the
 * filtering, seeding and every later edit.
 */
public class FillinInsureInfoBaseAdapter extends BaseAdapter {
    /**
     * Positions in the filtered list where a new insure type starts; for sorted types [1, 1, 2]
     * this holds 0 and 2.
     */
    private Set<Integer> titleRows = Sets.newHashSet();

    private Activity activity;
    private LayoutInflater inflater;
    private List<InsureConfig> insureConfigs;
    /**
     * The caller's map itself; a row counts as enabled while its insure code is a key here.
     */
    private Map<String, InsuranceInfo.Builder> selectedInsureInfo;

    public FillinInsureInfoBaseAdapter(Activity activity, final List<InsureConfig> insureConfigs, Map<String, InsuranceInfo.Builder> selectedInsureInfo) {
        // Sorting groups rows of the same insure type together, which the title-row detection
        // below relies on; Collections.sort is stable, so rows keep their order within a type.
        Collections.sort(insureConfigs, new Comparator<InsureConfig>() {
            @Override
            public int compare(InsureConfig lsh, InsureConfig rsh) {
                return lsh.getInsureType() - rsh.getInsureType();
            }
        });

        boolean isNeedMock = CollectionUtils.isEmpty(selectedInsureInfo);

        // Starts at -1 so the first kept config gets position 0; it counts only kept configs, so
        // its values match positions in the filtered list.
        int rows = -1;
        Set<String> filterCodes = Sets.newHashSet();
        Set<Integer> insureType = Sets.newHashSet();
        // An explicit iterator is used so ite.remove can drop configs during the loop without a
        // ConcurrentModificationException.
        for (Iterator<InsureConfig> ite = insureConfigs.iterator(); ite.hasNext(); ) {
            InsureConfig insureConfig = ite.next();
            if (insureConfig.getDisplayOwner() == 0 || insureConfig.getDisplayOwner() == -1) {
                if (isNeedMock && insureConfig.isDefaultSelect()) { // 不存在任何选择，初始化选择所有的基本值
                    // A seeded entry gets sdew true and an amount taken from the default value,
                    // else from the first select option, else left empty; for insureValue
                    // "5;10;20" with no default the amount is "5".
                    InsuranceInfo.Builder info = InsuranceInfo.newBuilder();
                    info.setInsuranceType(insureConfig.getInsureType());
                    info.setInsureCode(insureConfig.getInsureCode());
                    info.setInsureName(insureConfig.getInsureName());
                    info.setIsSdew(true);
                    info.setInsureAmountStr("");
                    // Amounts are seeded only for input owner 0; any other owner keeps the empty
                    // amount.
                    if (insureConfig.getInputOwner() == 0) {
                        if (StringUtils.isNotBlank(insureConfig.getDefaultValue())) {
                            info.setInsureAmountStr(insureConfig.getDefaultValue());
                        } else if ("select".equals(insureConfig.getInputType()) && StringUtils.isNotBlank(insureConfig.getInsureValue())) {
                            info.setInsureAmountStr(insureConfig.getInsureValue().split(";")[0]);
                        }
                    }
                    selectedInsureInfo.put(insureConfig.getInsureCode(), info);
                }
                rows++;

                // Only the first kept config of each type marks a title row, because the set
                // remembers types already seen.
                if (!insureType.contains(insureConfig.getInsureType())) {
                    insureType.add(insureConfig.getInsureType());
                    titleRows.add(rows);
                }
            } else {
                // Codes of dropped configs are collected so their map entries can be removed after
                // the loop.
                filterCodes.add(insureConfig.getInsureCode());
                ite.remove();
            }
        }

        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.insureConfigs = insureConfigs;

        // This runs whether or not seeding happened, so entries left in a non-empty map for rows
        // that are not shown are dropped too.
        if (CollectionUtils.isNotEmpty(filterCodes)) {
            for (String filterCode : filterCodes) {
                selectedInsureInfo.remove(filterCode);
            }
        }

        this.selectedInsureInfo = selectedInsureInfo;
    }

    @Override
    public int getCount() {
        return insureConfigs == null ? 0 : insureConfigs.size();
    }

    @Override
    public Object getItem(int position) {
        return insureConfigs == null ? null : insureConfigs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InsureInfoHolder holder = null;

        InsureConfig insureConfig = insureConfigs.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fillin_insure_info, parent, false);
            // The holder is stored as the view's tag; on reuse only its insureConfig is swapped,
            // and the holder's methods read the config back through the tag, so clicks act on the
            // row now shown.
            holder = new InsureInfoHolder(convertView, activity, insureConfig, selectedInsureInfo);
            convertView.setTag(holder);
        } else {
            holder = (InsureInfoHolder) convertView.getTag();
            holder.insureConfig = insureConfig;
        }

        // A category header appears only on the first row of each insure type.
        if (titleRows.contains(position)) {
            holder.displayInsureCatLayout.setVisibility(View.VISIBLE);
            holder.displayInsureCat.setText(insureConfig.getInsureTypeStr());
        } else {
            holder.displayInsureCatLayout.setVisibility(View.GONE);
        }

        holder.displayInsureName.setText(insureConfig.getInsureName());

        if (StringUtils.isNotBlank(insureConfig.getTips())) {
            holder.displayInsureTip.setVisibility(View.VISIBLE);
            holder.displayInsureTip.setText(insureConfig.getTips());
        } else {
            holder.displayInsureTip.setVisibility(View.GONE);
        }

        holder.inputInsureSelect.setVisibility(View.VISIBLE);
        // Input owner 1 and check rows show no editor, only the toggles; otherwise the input type
        // picks one of text field, option picker or date field.
        if (insureConfig.getInputOwner() == 1 || "check".equals(insureConfig.getInputType())) {
            holder.inputEditText.setVisibility(View.GONE);
            holder.inputSelectText.setVisibility(View.GONE);
            holder.inputEffectDate.setVisibility(View.GONE);
        } else {
            if ("input".equals(insureConfig.getInputType())) {
                holder.inputEditText.setVisibility(View.VISIBLE);
                holder.inputSelectText.setVisibility(View.GONE);
                holder.inputEffectDate.setVisibility(View.GONE);
            }
            if ("select".equals(insureConfig.getInputType())) {
                holder.inputEditText.setVisibility(View.GONE);
                holder.inputSelectText.setVisibility(View.VISIBLE);
                holder.inputEffectDate.setVisibility(View.GONE);
            }
            if ("date".equals(insureConfig.getInputType())) {
                holder.inputEditText.setVisibility(View.GONE);
                holder.inputSelectText.setVisibility(View.GONE);
                holder.inputEffectDate.setVisibility(View.VISIBLE);
                // Date rows hide the enable toggle, so the user cannot switch them off; the enable
                // check below treats them as always enabled.
                holder.inputInsureSelect.setVisibility(View.GONE);
                // a recycled view may still show another row's amount: show this row's date, if picked
                InsuranceInfo.Builder picked = selectedInsureInfo.get(insureConfig.getInsureCode());
                holder.inputEffectDate.setText(picked == null ? "" : picked.getInsureAmountStr());
            }
        }

        if (!insureConfig.isSupportSDEW()) {
            holder.inputSdewSelect.setVisibility(View.GONE);
            holder.displaySdewSelect.setVisibility(View.GONE);
        } else {
            holder.inputSdewSelect.setVisibility(View.VISIBLE);
            holder.displaySdewSelect.setVisibility(View.VISIBLE);
        }

        // The description starts collapsed on every bind, with the arrow reset, so a recycled view
        // does not stay expanded.
        holder.displayInsureDescLayout.setVisibility(View.GONE);
        holder.arrow.setText(R.string.arrow_right);
        if (StringUtils.isNotBlank(insureConfig.getDescription())) {
            holder.displayInsureDesc.setText(insureConfig.getDescription());
            // The cell click toggles the description only when one exists; otherwise the listener
            // is cleared so taps do nothing.
            holder.displayCell.setOnClickListener(holder.descListener);
        } else {
            holder.displayCell.setOnClickListener(null);
        }

        // Both branches write to the map: enable rebuilds the entry from the widgets, so binding a
        // date row creates its entry; disable removes the entry.
        if (selectedInsureInfo.containsKey(insureConfig.getInsureCode()) || "date".equals(insureConfig.getInputType())) {
            holder.enable(selectedInsureInfo.get(insureConfig.getInsureCode()));
        } else {
            holder.disable();
        }

        return convertView;
    }

    /**
     * Caches one row's views, colors and listeners; toggle state lives in text color, where
     * shadowColor means off and any other color means on.
     */
    public class InsureInfoHolder {
        private View itemView;
        private Context context;
        private InsureConfig insureConfig;
        private Map<String, InsuranceInfo.Builder> selectedInsureInfo;

        /**
         * Colors are read once; shadowColor is the value compared with getCurrentTextColor to
         * decide whether a toggle is on.
         */
        private int textColor, redTextColor, selectedColor, shadowColor;
        RelativeLayout displayInsureCatLayout;
        TextView displayInsureCat;
        IconfontTextView arrow;
        TextView displayInsureName;
        TextView displayInsureTip;
        EditText inputEditText;
        TextView inputSelectText;
        IconfontTextView inputSdewSelect;
        TextView displaySdewSelect;
        IconfontTextView inputInsureSelect;
        RelativeLayout displayInsureDescLayout;
        TextView displayInsureDesc;
        RelativeLayout displayCell;
        TextView inputEffectDate;

        public InsureInfoHolder(View itemView, Context context, InsureConfig insureConfig, Map<String, InsuranceInfo.Builder> selectedInsureInfo) {
            this.itemView = itemView;
            this.context = context;
            this.insureConfig = insureConfig;
            this.selectedInsureInfo = selectedInsureInfo;

            textColor = context.getResources().getColor(R.color.insure_text_color);
            redTextColor = context.getResources().getColor(R.color.insure_text_red_color);
            selectedColor = context.getResources().getColor(R.color.pk_button);
            shadowColor = context.getResources().getColor(R.color.insure_shadow_color);

            displayInsureCatLayout = (RelativeLayout) itemView.findViewById(R.id.display_insureCat_layout);
            displayInsureCat = (TextView) itemView.findViewById(R.id.display_insureCat);
            arrow = (IconfontTextView) itemView.findViewById(R.id.arrow);
            displayInsureName = (TextView) itemView.findViewById(R.id.display_insureName);
            displayInsureTip = (TextView) itemView.findViewById(R.id.display_insureTip);
            inputEditText = (EditText) itemView.findViewById(R.id.input_editText);
            inputSelectText = (TextView) itemView.findViewById(R.id.input_selectText);
            // Listeners are wired once here; enable and disable later attach or clear some of
            // them, and getView replaces the cell listener per row.
            inputSelectText.setOnClickListener(inputListener);

            inputSdewSelect = (IconfontTextView) itemView.findViewById(R.id.input_sdew_select);
            displaySdewSelect = (TextView) itemView.findViewById(R.id.display_sdew_select);
            displaySdewSelect.setOnClickListener(sdewListener);

            inputInsureSelect = (IconfontTextView) itemView.findViewById(R.id.input_insure_select);
            inputInsureSelect.setOnClickListener(insureListener);
            displayInsureDescLayout = (RelativeLayout) itemView.findViewById(R.id.display_insureDesc_layout);
            displayInsureDesc = (TextView) itemView.findViewById(R.id.display_insureDesc);
            displayCell = (RelativeLayout) itemView.findViewById(R.id.display_cell);
            displayCell.setOnClickListener(descListener);
            inputEffectDate = (TextView) itemView.findViewById(R.id.input_effect_date);
            inputEffectDate.setOnClickListener(dateListener);
        }

        // 折叠
        View.OnClickListener descListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any state other than VISIBLE or GONE leaves the description and arrow unchanged.
                if (displayInsureDescLayout.getVisibility() == View.VISIBLE) {
                    arrow.setText(R.string.arrow_right);
                    displayInsureDescLayout.setVisibility(View.GONE);
                } else if (displayInsureDescLayout.getVisibility() == View.GONE) {
                    arrow.setText(R.string.arrow_down);
                    displayInsureDescLayout.setVisibility(View.VISIBLE);
                }
            }
        };

        // 切换 sdew 选项
        View.OnClickListener sdewListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener sits on the sdew label but flips the icon's color; disable clears
                // this listener, so the toggle works only while the row is enabled.
                if (inputSdewSelect.getCurrentTextColor() == shadowColor) {
                    inputSdewSelect.setTextColor(selectedColor);
                } else {
                    inputSdewSelect.setTextColor(shadowColor);
                }

                notifyDataChange(true);
            }
        };

        // 切换选项的 enable / disable
        View.OnClickListener insureListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // enable(null) keeps the current field text, because no stored amount is supplied,
                // and marks sdew selected.
                if (inputInsureSelect.getCurrentTextColor() == shadowColor) {
                    enable(null);
                } else {
                    disable();
                }
            }
        };

        // 拉框选择
        View.OnClickListener inputListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final TextView thisView = (TextView) view;
                // The options are the insure value split on ';'; the popup is built with focusable
                // true and centered over the row.
                String[] values = insureConfig.getInsureValue().split(";");
                List<String> valueList = Lists.newArrayList(values);

                stringSelectView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
                final PopupWindow popupWindow = new PopupWindow(stringSelectView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                ListView mListView = (ListView) stringSelectView.findViewById(R.id.list_view);
                mListView.setAdapter(new StringSelectAdapter(context, valueList, new PopupWindowListener() {
                    @Override
                    public void notifyDataSelect(Object item, int position) {
                        // The chosen text is shown before notifyDataChange runs, because the map
                        // entry reads the amount from this view.
                        thisView.setText((String) item);
                        popupWindow.dismiss();

                        notifyDataChange(true);
                    }
                }));
                popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_drive_map_icon_bg));
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.showAtLocation(itemView, Gravity.CENTER, 0, 0);
            }
        };
        /**
         * Replaced with a fresh popup view on each picker click.
         */
        private LinearLayout stringSelectView;

        /**
         * Added in enable and removed in disable, so typing writes into the map only while the row
         * is enabled.
         */
        TextWatcher editListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                notifyDataChange(true);
            }
        };

        View.OnClickListener dateListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked date is written as year-month-day, joined with '-' exactly as the
                // wheel returns the parts.
                final ThirdDateWheel dateWheel = new ThirdDateWheel(context, 2020);
                dateWheel.setBirthdayListener(new ThirdDateWheel.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        inputEffectDate.setText(year + "-" + month + "-" + day);
                        dateWheel.dismiss();
                        notifyDataChange(true);
                    }
                });

                dateWheel.showAtLocation(itemView, Gravity.BOTTOM, 0, 0);
            }
        };

        /**
         * Greys the row, detaches its input listeners, resets the option text and then removes the
         * row's map entry. The local shadowColor is read from the same resource as the field.
         */
        public void disable() {
            int shadowColor = context.getResources().getColor(R.color.insure_shadow_color);
            arrow.setText(R.string.arrow_right);
            displayInsureName.setTextColor(shadowColor);
            displayInsureTip.setTextColor(shadowColor);
            inputSelectText.setTextColor(shadowColor);
            inputSelectText.setOnClickListener(null);

            inputEditText.setEnabled(false);
            inputEditText.removeTextChangedListener(editListener);

            String insureAmountStr = null;
            InsureInfoHolder holder = (InsureInfoHolder) itemView.getTag();
            InsureConfig insureConfig = holder.insureConfig;
            // The reset value applies only to select rows with options: the default if set, else
            // the first option; for default "" and options "5;10" it is "5".
            if ("select".equals(insureConfig.getInputType()) && StringUtils.isNotBlank(insureConfig.getInsureValue())) {
                if (StringUtils.isBlank(insureConfig.getDefaultValue())) {
                    insureAmountStr = insureConfig.getInsureValue().split(";")[0];
                } else {
                    insureAmountStr = insureConfig.getDefaultValue();
                }
            }
            // When no reset value is found the text is left as it was, so a text row keeps what
            // was typed.
            if (StringUtils.isNotBlank(insureAmountStr)) {
                inputSelectText.setText(insureAmountStr);
                inputEditText.setText(insureAmountStr);
            }

            inputSdewSelect.setTextColor(shadowColor);
            displaySdewSelect.setTextColor(shadowColor);
            displaySdewSelect.setOnClickListener(null);
            inputInsureSelect.setTextColor(shadowColor);
            displayInsureDescLayout.setVisibility(View.GONE);

            notifyDataChange(false);
        }

        /**
         * The amount comes from the stored entry, else the config default, else the first select
         * option; sdew comes from the entry and defaults to true when none is given.
         */
        public void enable(InsuranceInfo.Builder insuranceInfo) {
            boolean isSdew = true;
            String insureAmountStr = null;
            if (insuranceInfo != null) {
                if (StringUtils.isNotBlank(insuranceInfo.getInsureAmountStr())) {
                    insureAmountStr = insuranceInfo.getInsureAmountStr();
                } else {
                    InsureInfoHolder holder = (InsureInfoHolder) itemView.getTag();
                    InsureConfig insureConfig = holder.insureConfig;
                    if (StringUtils.isNotBlank(insureConfig.getDefaultValue())) {
                        insureAmountStr = insureConfig.getDefaultValue();
                    } else if ("select".equals(insureConfig.getInputType()) && StringUtils.isNotBlank(insureConfig.getInsureValue())) {
                        insureAmountStr = insureConfig.getInsureValue().split(";")[0];
                    }
                }
                isSdew = insuranceInfo.getIsSdew();
            }

            displayInsureName.setTextColor(textColor);
            displayInsureTip.setTextColor(redTextColor);
            inputSelectText.setTextColor(textColor);
            inputSelectText.setOnClickListener(inputListener);

            inputEditText.setEnabled(true);
            // Setting the text below fires this watcher, which writes to the map before the sdew
            // color is set; the final notifyDataChange call rewrites the entry with the right
            // sdew.
            inputEditText.addTextChangedListener(editListener);
            // With an entry, all three fields are overwritten even when the amount is null, which
            // shows empty text; with no entry and no amount they keep their current text.
            if (insuranceInfo != null || StringUtils.isNotBlank(insureAmountStr)) {
                inputSelectText.setText(insureAmountStr);
                inputEditText.setText(insureAmountStr);
                inputEffectDate.setText(insureAmountStr);
            }

            // sdew is set from the stored choice here, so a recycled view does not keep the
            // previous row's sdew color.
            if (isSdew) {
                inputSdewSelect.setTextColor(selectedColor);
            } else {
                inputSdewSelect.setTextColor(shadowColor);
            }
            displaySdewSelect.setTextColor(textColor);
            displaySdewSelect.setOnClickListener(sdewListener);
            inputInsureSelect.setTextColor(selectedColor);

            notifyDataChange(true);
        }

        /**
         * Mirrors the row's widgets into the map: false removes the entry. true gets or creates
         * the builder, resets sdew to false and amount to "", and then fills both from the
         * widgets. A select row showing "10" with the sdew icon not shadowed gives {isSdew true,
         * amount "10"}.
         */
        public void notifyDataChange(boolean isAdd) {
            InsureInfoHolder holder = (InsureInfoHolder) itemView.getTag();
            InsureConfig insureConfig = holder.insureConfig;
            // The config is read through the view's tag, which points at this holder, so it is the
            // one last bound by getView.
            if (insureConfig == null) {
                return;
            }

            if (!isAdd) {
                selectedInsureInfo.remove(insureConfig.getInsureCode());
            } else {
                if (!selectedInsureInfo.containsKey(insureConfig.getInsureCode())) {
                    selectedInsureInfo.put(insureConfig.getInsureCode(), InsuranceInfo.newBuilder());
                }

                InsuranceInfo.Builder insuranceInfo = selectedInsureInfo.get(insureConfig.getInsureCode());
                insuranceInfo.setInsuranceType(insureConfig.getInsureType());
                insuranceInfo.setInsureCode(insureConfig.getInsureCode());
                insuranceInfo.setInsureName(insureConfig.getInsureName());
                insuranceInfo.setIsSdew(false);
                insuranceInfo.setInsureAmountStr("");

                // Rows whose config does not support sdew always record false, even when seeding
                // set it to true.
                if (insureConfig.isSupportSDEW()) {
                    if (inputSdewSelect.getCurrentTextColor() == shadowColor) {
                        insuranceInfo.setIsSdew(false);
                    } else {
                        insuranceInfo.setIsSdew(true);
                    }
                }

                // Only input owner 0 records an amount, taken from the editor that matches the
                // input type; other rows keep "".
                if (insureConfig.getInputOwner() == 0) {
                    if ("input".equals(insureConfig.getInputType())) {
                        insuranceInfo.setInsureAmountStr(inputEditText.getText().toString());
                    }
                    if ("select".equals(insureConfig.getInputType())) {
                        insuranceInfo.setInsureAmountStr(inputSelectText.getText().toString());
                    }
                    if ("date".equals(insureConfig.getInputType())) {
                        insuranceInfo.setInsureAmountStr(inputEffectDate.getText().toString());
                    }
                }
            }
        }

    }
}
