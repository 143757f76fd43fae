/*
 * Builds a themed dialog from the dialog_listshow layout, which holds a title, button rows, and
 * either a message or a selectable list. Builder setters only store values; create inflates the
 * layout, sets up the buttons and content, and returns the dialog without showing it. The button
 * layout depends on which texts were given: a positive text selects the two-button row, otherwise
 * a negative text goes into the single-button row. When both a message and list entries are set,
 * the message is shown and the list is hidden.
 */
package com.selnelor.cameralib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selnelor.cameralib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义Dialog用于对话框
 */
public class CustomDialog extends Dialog {

    /**
     * Used by create with the Dialog style.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private Context mContext;
        private DialogInterface.OnClickListener mPositiveButtonClickListener;
        private DialogInterface.OnClickListener mNegativeButtonClickListener;
        private String mPositiveButtonText;
        private String mNegativeButtonText;
        private String mMessage;
        private String mTitle;
        private CharSequence[] strEnters;
        private AdapterView.OnItemClickListener itemClickListener;
        /**
         * Index of the list entry that gets the check icon; -1 marks none.
         */
        private int curSelected = -1;
        /**
         * Set in create once a positive text exists; it selects the two-button row over the
         * single-button one.
         */
        private boolean isDoubleButton = false;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setMessage(String message) {
            this.mMessage = message;
            return this;
        }

        public Builder setCurSelected(int curSelected) {
            this.curSelected = curSelected;
            return this;
        }


        public Builder setMessage(int message) {
            // Resolves the string resource through the context.
            this.mMessage = (String) mContext.getText(message);
            return this;
        }


        public Builder setTitle(int title) {
            this.mTitle = (String) mContext.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        /**
         * Entries are shown as a list only when no message is set; a tap calls the listener and
         * then dismisses the dialog.
         */
        public Builder setEntres(CharSequence[] strEnters, AdapterView.OnItemClickListener itemClickListener) {
            this.strEnters = strEnters;
            this.itemClickListener = itemClickListener;

            return this;
        }

        public Builder setContentView(View v) {
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.mNegativeButtonClickListener = listener;
            this.mNegativeButtonText = negativeButtonText;
            return this;
        }

        /**
         * Same as the String variant, with the text read from a resource.
         */
        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.mNegativeButtonClickListener = listener;
            this.mNegativeButtonText = (String) mContext.getText(negativeButtonText);
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.mPositiveButtonClickListener = listener;
            this.mPositiveButtonText = positiveButtonText;
            return this;
        }

        @SuppressWarnings("deprecation")
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog is built with its own style and the builder's context.
            final CustomDialog dialog = new CustomDialog(mContext, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_listshow, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            ((TextView) layout.findViewById(R.id.tvDialogTitle)).setText(mTitle);
            // set the confirm button
            if (mPositiveButtonText != null) {
                ((Button) layout.findViewById(R.id.btnDialogOK01)).setText(mPositiveButtonText);
                // Without a listener the button shows its text, but tapping it does nothing.
                if (mPositiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.btnDialogOK01))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only the listener runs here; the dialog is not dismissed, so
                                    // the listener must close it if needed.
                                    mPositiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
                isDoubleButton = true;
            }
            // set the cancel button
            if (mNegativeButtonText != null) {
                // With a positive button present, the negative text goes to the cancel button of
                // the two-button row; otherwise to the single-button row.
                Button btn = isDoubleButton ?
                        (Button) layout.findViewById(R.id.btnCancel02)
                        : (Button) layout.findViewById(R.id.btnCancel01);
                btn.setText(mNegativeButtonText);
                if (mNegativeButtonClickListener != null) {
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mNegativeButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            }
            // The unused row is hidden; with no button texts at all, the single-button row stays
            // visible as the layout defines it.
            if (isDoubleButton) {
                layout.findViewById(R.id.onlyonebutton).setVisibility(View.GONE);
            } else {
                layout.findViewById(R.id.twobutton).setVisibility(View.GONE);
            }
            // set the content message
            if (mMessage != null) {
                ((TextView) layout.findViewById(R.id.tvDialogMessage)).setText(mMessage);
                // A message takes the content area, so the list is hidden.
                layout.findViewById(R.id.ListView01).setVisibility(View.GONE);
            } else if (strEnters != null) {
                // The list rows come from the entries, each as a map of image and title.
                int lenght = strEnters.length;
                layout.findViewById(R.id.tvDialogMessage).setVisibility(View.GONE);
                ListView listView = ((ListView) layout.findViewById(R.id.ListView01));
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < lenght; i++) {
                    Map<String, Object> maps = new HashMap<String, Object>();
                    // Only the row at curSelected gets the icon; with 4 entries and curSelected 2,
                    // only the third row shows it, and the rest store null.
                    if (this.curSelected == i) {
                        maps.put("ItemImage", R.drawable.icon_select_2);
                    } else {
                        maps.put("ItemImage", null);
                    }
                    maps.put("ItemTitle", this.strEnters[i]);
                    list.add(maps);
                }
                // SimpleAdapter binds the keys to the view ids in matching order: ItemImage to
                // imagelast, ItemTitle to ItemTitle.
                listView.setAdapter(new SimpleAdapter(mContext, list, R.layout.list_items,
                        new String[] {
                                "ItemImage", "ItemTitle"
                        }, new int[] {
                                R.id.imagelast, R.id.ItemTitle
                        }));
                if (this.itemClickListener != null) {
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0,
                                View view, int position, long id) {
                            // The caller's listener runs first, then the dialog closes, so picking
                            // an item always dismisses it.
                            itemClickListener.onItemClick(arg0, view, position, id);
                            dialog.dismiss();
                        }

                    });
                }
            }
            dialog.setContentView(layout);
            // Returned unshown; the caller calls show.
            return dialog;
        }
    }

}
