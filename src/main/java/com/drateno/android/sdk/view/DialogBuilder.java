/*
 * Builds and shows a styled alert dialog with an optional title, message, custom message content
 * and up to three buttons. Setters record choices in fields and return the builder for chaining.
 * The first show() creates the inner view holder, whose constructor creates and shows the
 * AlertDialog, inflates the layout and applies every recorded setting in one pass. Later show()
 * calls only reshow the same dialog, and only the message, title and cancelable setters also
 * update the live dialog. On TV devices the holder also hides an empty message area and wires
 * D-pad focus between the buttons, the title and the message.
 */
package com.drateno.android.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.suit.R;

import java.util.ArrayList;
import java.util.List;

public class DialogBuilder {
    private final Context context;
    private AlertDialog dialog;
    private DialogViewHolder holder;
    /**
     * Becomes true after the first show(), which then reshows the existing dialog instead of
     * building a second holder.
     */
    private boolean built = false;
    private View contentView;
    private CharSequence title, message;

    /**
     * Zero means no title or message resource was given; -1 means no background resource.
     */
    private int titleResId = 0, messageResId = 0, backgroundResId = -1;
    private View messageView;
    private int messageViewResId = 0;

    private Drawable backgroundDrawable;

    View.OnClickListener firstClickListener, secondClickListener;
    View.OnClickListener thirdClickListener;
    /**
     * A value of -1 means no resource label; the button stays hidden unless a non-blank text label
     * is set as well.
     */
    private int secondButtonResId = -1;
    private int firstButtonResId = -1;
    private int thirdButtonResId = -1;
    
    private String firstButtonText;
    private String secondButtonText;
    private String thirdButtonText;
    
    private Button firstButton,secondButton,thirdButton;
    
    private boolean cancelable;
    
    private DialogInterface.OnKeyListener keyListener;
    
    

	private DialogInterface.OnDismissListener dismissListener;
	
	/**
	 * Set by setupTvFocus when the title becomes the up-target of the buttons; read by
	 * requestInitialFocus to make the title focusable only after the first button has taken focus.
	 */
	private boolean titleFocused;
    
    

    public DialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Exists at most once per builder; its constructor also assigns the outer dialog and button
     * fields, so those stay null until the first show().
     */
    private class DialogViewHolder {
        private final TextView titleView;
        private final TextView messageView;
        private final LinearLayout buttonLayout;
        private final Window window;
        private final ViewGroup contentRoot;


        private DialogViewHolder() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

				dialog = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert).create();
			} else {
				dialog = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog).create();
			}
			// The dialog is shown before its window content is replaced, so the custom layout set
			// below is what stays on screen.
			dialog.show();
			// Clearing these flags lets views inside the dialog take focus and bring up the soft
			// keyboard.
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            window = dialog.getWindow();
            // Make the background transparent
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Inflate our custom content
            View contentView = LayoutInflater.from(context).inflate(RR.layout(context, "drateno_material_dialog"), null);
			// Keeping the inflated root out of focus lets D-pad and keyboard focus land on the
			// buttons and child views.
			contentView.setFocusable(false);
			contentView.setFocusableInTouchMode(false);
			// Replaces the transparent background set just above with the dialog window drawable.
			window.setBackgroundDrawableResource(RR.drawable(context, "drateno_material_dialog_window"));
			// Inflates our custom content and set it as current content.
			window.setContentView(contentView);
			titleView = window.findViewById(R.id.title);
			messageView = window.findViewById(R.id.message);
			buttonLayout = window.findViewById(R.id.buttonLayout);
			secondButton = buttonLayout.findViewById(R.id.btn_o);
			firstButton = buttonLayout.findViewById(R.id.btn_p);
			thirdButton = buttonLayout.findViewById(R.id.btn_n);
			contentRoot = window.findViewById(R.id.message_content_root);
            if (DialogBuilder.this.contentView != null) {
				LinearLayout contentContainer = window.findViewById(R.id.contentView);
				contentContainer.removeAllViews();
				contentContainer.addView(DialogBuilder.this.contentView);
            }
            messageView.setMovementMethod(LinkMovementMethod.getInstance());

            // The resource title is applied first and the CharSequence title second, so the text
            // wins when both are set; with neither set the title view is removed from layout.
            if (titleResId != 0) setTitleText(titleResId);
            if (title != null) setTitleText(title);
            if (title == null && titleResId == 0) titleView.setVisibility(View.GONE);
            if (messageResId != 0) setMessageText(messageResId);
            if (message != null) setMessageText(message);
            // Resource labels are applied before string labels, so a non-blank string overrides a
            // resource label on the same button; elevation is zeroed on API 21 and later.
            if (firstButtonResId != -1) {
                firstButton.setVisibility(View.VISIBLE);
                firstButton.setText(firstButtonResId);
                firstButton.setOnClickListener(firstClickListener);
				if (hasElevation()) {
					firstButton.setElevation(0);
				}
            }
            if (secondButtonResId != -1) {
                secondButton.setVisibility(View.VISIBLE);
                secondButton.setText(secondButtonResId);
                secondButton.setOnClickListener(secondClickListener);
				if (hasElevation()) {
					secondButton.setElevation(0);
				}
            }
            if (thirdButtonResId != -1) {
                thirdButton.setVisibility(View.VISIBLE);
                thirdButton.setText(thirdButtonResId);
                thirdButton.setOnClickListener(thirdClickListener);
				if (hasElevation()) {
					thirdButton.setElevation(0);
				}
            }
            if (!isBlank(firstButtonText)) {
                firstButton.setVisibility(View.VISIBLE);
                firstButton.setText(firstButtonText);
                firstButton.setOnClickListener(firstClickListener);
				if (hasElevation()) {
					firstButton.setElevation(0);
				}
            }
            if (!isBlank(secondButtonText)) {
                secondButton.setVisibility(View.VISIBLE);
                secondButton.setText(secondButtonText);
                secondButton.setOnClickListener(secondClickListener);
				if (hasElevation()) {
					secondButton.setElevation(0);
				}
            }
            if (!isBlank(thirdButtonText)) {
                thirdButton.setVisibility(View.VISIBLE);
                thirdButton.setText(thirdButtonText);
                thirdButton.setOnClickListener(thirdClickListener);
				if (hasElevation()) {
					thirdButton.setElevation(0);
				}
            }

            // A button is hidden only when it has neither a non-blank string label nor a resource
            // label, which overrides any default visibility from the layout.
            if (isBlank(firstButtonText) && firstButtonResId == -1) {
				firstButton.setVisibility(View.GONE);
            }
            if (isBlank(secondButtonText) && secondButtonResId == -1) {
				secondButton.setVisibility(View.GONE);
            }
            if (isBlank(thirdButtonText) && thirdButtonResId == -1) {
            	thirdButton.setVisibility(View.GONE);
            }
            // The drawable is applied after the resource, so it wins when both are set.
            if (backgroundResId != -1) {
            	window.findViewById(R.id.material_background).setBackgroundResource(backgroundResId);
            }
            if (backgroundDrawable != null) {
            	window.findViewById(R.id.material_background).setBackgroundDrawable(backgroundDrawable);
            }
            if (DialogBuilder.this.messageView != null) {
                setCustomView(DialogBuilder.this.messageView);
            } else if (messageViewResId != 0) {
                inflateCustomLayout(messageViewResId);
            }
            // hideEmptyMessage must run before setupTvFocus, because setupTvFocus reads the
            // message and content root visibility to decide whether the message can be a focus
            // target.
            if (YDeviceUtils.isTvDevice(context)) {
				hideEmptyMessage();
				setupTvFocus();

			} else {
				titleFocused = false;
			}
            
			dialog.setOnKeyListener(keyListener);
			// Both calls use the same flag, so a cancelable dialog can also be closed by touching
			// outside it.
			dialog.setCanceledOnTouchOutside(cancelable);
			dialog.setCancelable(cancelable);
			if (dismissListener != null) {
				dialog.setOnDismissListener(dismissListener);
			}
           
			// The first button is focusable but not focusable in touch mode, so a tap still
			// triggers its click directly; on TV with API 26 or later it is also made the default
			// focus over the other two.
			if (firstButton != null && firstButton.getVisibility() == View.VISIBLE) {
				firstButton.setFocusable(true);
				firstButton.setFocusableInTouchMode(false);
				if (YDeviceUtils.isTvDevice(context)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						firstButton.setFocusedByDefault(true);
						if (thirdButton != null) {
							thirdButton.setFocusedByDefault(false);
						}
						if (secondButton != null) {
							secondButton.setFocusedByDefault(false);
						}
					}

					Runnable focusRunnable = () -> {
						requestInitialFocus();
					};
					// Posting defers requestInitialFocus until the button's message queue runs,
					// after the dialog has been laid out.
					firstButton.post(focusRunnable);
					firstButton.post(focusRunnable);
				}
			}
        }

        /**
         * Clears the vertical focus links and title focusability so setupTvFocus can rebuild them
         * from the current visibility.
         */
        private void resetFocusUp() {

			if (titleView != null) {
				titleView.setNextFocusDownId(View.NO_ID);
				titleView.setFocusable(false);
				titleView.setFocusableInTouchMode(false);
			}
			if (messageView != null) {
				messageView.setNextFocusDownId(View.NO_ID);
				messageView.setNextFocusUpId(View.NO_ID);
			}
			for (Button button:new Button[] {thirdButton, secondButton, firstButton}) {
				if (button != null) {
					button.setNextFocusUpId(View.NO_ID);
				}
			}
		}

		/**
		 * Hides the message area only when no custom message view or layout is set and the text is
		 * null or whitespace after trimming; for example, a message of "   " hides both the
		 * content root and the text view.
		 */
		private void hideEmptyMessage() {
			if (contentRoot == null || messageView == null) {
				return;
			}
			if (!YDeviceUtils.isTvDevice(context)) {
				return;
			}
			boolean shouldHideContent = (DialogBuilder.this.messageView == null && messageViewResId == 0);
			if (shouldHideContent) {
	            CharSequence text = messageView.getText();
	            if (text == null || TextUtils.getTrimmedLength(text) <= 0) {
					contentRoot.setVisibility(View.GONE);
					messageView.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Links visible buttons horizontally, then links them vertically to either the message or
		 * the title, depending on what is visible and non-empty.
		 */
		private void setupTvFocus() {
			if (!YDeviceUtils.isTvDevice(context)) {
				return;
			}
			resetFocusUp();
			titleFocused = false;

			// Buttons are linked in the order third, second, first; with only the second and first
			// visible, second's right goes to first and first's left goes to second, and the two
			// ends are left unlinked.
			List<Button> activeButtons = new ArrayList<>(3);
			if (thirdButton != null && thirdButton.getVisibility() == View.VISIBLE) {
				activeButtons.add(thirdButton);
			}
			if (secondButton != null && secondButton.getVisibility() == View.VISIBLE) {
				activeButtons.add(secondButton);
			}
			if (firstButton != null && firstButton.getVisibility() == View.VISIBLE) {
				activeButtons.add(firstButton);
			}
			for (int i = 0; i < activeButtons.size(); i++) {
				Button button = activeButtons.get(i);
				if (i > 0) {
					button.setNextFocusLeftId(activeButtons.get(i - 1).getId());
				}
				if (i < activeButtons.size() - 1) {
					button.setNextFocusRightId(activeButtons.get(i + 1).getId());
				}
			}
			// With no visible buttons there is nothing to link vertically, so message and title
			// links stay cleared.
			if (activeButtons.isEmpty()) {
				return;
			}
			boolean messageVisible = messageView != null && messageView.getParent() != null
					&& messageView.getVisibility() == View.VISIBLE && contentRoot != null
					&& contentRoot.getVisibility() == View.VISIBLE;
			CharSequence messageText = messageView != null ? messageView.getText() : null;
			boolean hasMessageContent = messageText != null && TextUtils.getTrimmedLength(messageText) > 0;
			boolean noCustomContent = (DialogBuilder.this.messageView == null) && (messageViewResId == 0);
			boolean allowDownMessage = messageVisible && hasMessageContent;
			// The message takes part only when it is attached, visible, inside a visible content
			// root and has non-blank text; down from the message goes to the last listed button,
			// and up from every button goes to the message.
			if (allowDownMessage) {
				Button firstFocusable = activeButtons.get(activeButtons.size() - 1);
				messageView.setNextFocusDownId(firstFocusable.getId());
				for (Button button : activeButtons) {
					button.setNextFocusUpId(messageView.getId());
				}
			} else if (noCustomContent && !allowDownMessage) {
				if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
					Button firstFocusable = activeButtons.get(activeButtons.size() - 1);
					titleView.setFocusable(false);
					titleView.setFocusableInTouchMode(false);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						titleView.setFocusedByDefault(false);
					}
					titleView.setNextFocusDownId(firstFocusable.getId());
					for (Button button : activeButtons) {
						button.setNextFocusUpId(titleView.getId());
					}
					titleFocused = true;
				}
			}
		}

		/**
		 * Focus goes to the first button only when it is actually on screen; the title becomes
		 * focusable afterwards, so it can be reached with D-pad up without stealing initial focus.
		 */
		private void requestInitialFocus() {
			if (firstButton != null && firstButton.isShown()) {
				firstButton.requestFocus();
			}
			if (titleFocused && titleView != null && titleView.getVisibility() == View.VISIBLE) {
				titleView.setFocusable(true);
				titleView.setFocusableInTouchMode(false);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					titleView.setFocusedByDefault(false);
				}
			}
		}

		/**
		 * Replaces whatever was in the content root with the inflated resource, attaching it
		 * directly to that root.
		 */
		public void inflateCustomLayout(int resId) {
            contentRoot.removeAllViews();
            LayoutInflater.from(contentRoot.getContext())
                    .inflate(resId, contentRoot);
        }

        /**
         * The view fills its container; a ListView is first resized to the full height of its
         * items so all rows show without scrolling inside the dialog.
         */
        public void setCustomView(View messageView) {
            messageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        	if (messageView instanceof ListView) {
        		adjustListViewHeight((ListView)messageView);            	
			}
            LinearLayout messageContentView = window.findViewById(R.id.message_content_view);
            if (messageContentView != null) {
                messageContentView.removeAllViews();
                messageContentView.addView(messageView);
            }
			// With no container the count is zero and the loop is skipped; only direct children of
			// the container are checked for an AutoCompleteTextView.
			int count = messageContentView != null ? messageContentView.getChildCount() : 0;
			for (int i = 0; i < count; i++) {
				if (messageContentView.getChildAt(i) instanceof AutoCompleteTextView) {
					AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) messageContentView.getChildAt(i);
					autoCompleteTextView.setFocusable(true);
					autoCompleteTextView.requestFocus();
					autoCompleteTextView.setFocusableInTouchMode(true);
				}
			}
        }

        /**
         * Does nothing when the layout has no message view.
         */
        public void setMessageText(CharSequence message) {
            if (messageView != null) {
                messageView.setText(message);
            }
        }

        public void setCancelable(boolean cancelable) {
        	dialog.setCanceledOnTouchOutside(cancelable);
        	dialog.setCancelable(cancelable);
		}

		public void setMessageText(int messageResId) {
            if (messageView != null) {
                messageView.setText(messageResId);
            }
        }

        public void setTitleText(CharSequence title) {
            titleView.setText(title);
        }

        public void setTitleText(int titleResId) {
            titleView.setText(titleResId);
        }
    }

    /**
     * The first call builds and shows the dialog through the holder constructor; later calls
     * reshow the same dialog, so settings that are only read in that constructor must be set
     * before the first call.
     */
    public void show() {
        if (!built) {
            holder = new DialogViewHolder();
        } else {
            dialog.show();
        }
        built = true;
    }

    /**
     * Only stored; button labels and listeners are read once, when the first show() builds the
     * dialog.
     */
    public DialogBuilder setFirstButton(String text, View.OnClickListener clickListener) {
		this.firstButtonText = text;
        this.firstClickListener = clickListener;
        return this;
    }

    public DialogBuilder setFirstButton(int resId, View.OnClickListener clickListener) {
        this.firstButtonResId = resId;
        this.firstClickListener = clickListener;
        return this;
    }

    public DialogBuilder setSecondButton(String text , View.OnClickListener clickListener) {
		this.secondButtonText = text;
		this.secondClickListener = clickListener;
		return this;
	}

    public DialogBuilder setThirdButton(int resId, View.OnClickListener clickListener) {
        this.thirdButtonResId = resId;
        this.thirdClickListener = clickListener;
        return this;
    }

    public DialogBuilder setThirdButton(String text , View.OnClickListener clickListener) {
		this.thirdButtonText = text;
		this.thirdClickListener = clickListener;
		return this;
	}

    /**
     * Stored for the first build and also applied at once when the dialog already exists.
     */
    public DialogBuilder setMessage(CharSequence message) {
        this.message = message;
        if (holder != null) {
            holder.setMessageText(message);
        }
        return this;
    }

    public DialogBuilder setMessage(int resId) {
        this.messageResId = resId;
        if (holder != null) {
            holder.setMessageText(resId);
        }
        return this;
    }

    public DialogBuilder setTitle(CharSequence title) {
        this.title = title;
        if (holder != null) {
            holder.setTitleText(title);
        }
        return this;
    }
    
    public DialogBuilder setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
    	this.keyListener = keyListener;
    	return this;
    }

    /**
     * Stored for the first build, and applied to the live dialog both for outside touches and for
     * the back key when it already exists.
     */
    public DialogBuilder setCancelable(boolean cancelable) {
    	this.cancelable = cancelable;
    	if (holder != null) {
    		holder.setCancelable(cancelable);
    	}
    	return this;
    }
    
    /**
     * Requires a prior show(), since the dialog is only created there.
     */
    public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Returns null until the first show() has run.
	 */
	public AlertDialog getDialog() {
		return dialog;
	}
	/**
     * Adjust the ListView height to display all the contents
     */
    private void adjustListViewHeight(ListView list) {
        // An adapter with no items is not checked separately: the loop adds nothing, and the
        // divider term uses a count of -1.
        Adapter adapter = list.getAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        // Each item is measured with unconstrained width and height to get its natural height; for
        // example, three 48 px rows with a 2 px divider give 144 + 2 × 2 = 148 px.
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, list);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = list.getLayoutParams();
        params.height = totalHeight + (list.getDividerHeight() * (adapter.getCount() - 1));
        list.setLayoutParams(params);
    }

    /**
     * Only null or empty counts as blank, so a label of " " still shows its button.
     */
    private boolean isBlank(String str) {
		return str == null || str.isEmpty();
	}

	/**
	 * View elevation exists from API 21, so calls to setElevation are guarded by this check.
	 */
	private static boolean hasElevation() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * Returns null before the first show(), when the dialog does not exist yet.
	 */
	public View getMessageContentRoot() {
        if (dialog != null) {
            return dialog.findViewById(R.id.message_content_root);
        }
        return null;
    }

	/**
	 * Null until the first show(), since the holder constructor assigns it.
	 */
	public Button getFirstButton() {
		return firstButton;
	}
}
