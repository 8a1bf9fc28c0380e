package cn.lanberen.lib.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import cn.lanberen.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * EditText that runs a TextVerifier on every text change and can cap its content length, with a
 * Chinese character counted as 2 (see ViewUtils.checkContentLength). The verifier's answer is
 * shown as the selected state, so a state-list background or drawable can reflect it.
 */
public class CustomEditText extends AppCompatEditText {
    private TextVerifier mTextVerifier;

    public CustomEditText(Context context) {
        super(context);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mTextVerifier != null) {
                    setSelected(mTextVerifier.verify(s.toString()));
                }
            }
        });
    }

    /**
     * The verifier gets the untrimmed text after each change; it is not run for the text already
     * present when it is set.
     */
    public void setTextVerifier(TextVerifier textVerifier) {
        mTextVerifier = textVerifier;
    }

    /**
     * Rejects input beyond length (Chinese counted as 2); input that does not fit whole is cut.
     * A length of 0 or less removes the cap.
     */
    public void setContentLength(int length) {
        List<InputFilter> filters = new ArrayList<>();
        for (InputFilter filter : getFilters()) {
            if (!(filter instanceof ContentLengthFilter)) {
                filters.add(filter);
            }
        }
        if (length > 0) {
            filters.add(new ContentLengthFilter(length));
        }
        setFilters(filters.toArray(new InputFilter[filters.size()]));
    }

    private static class ContentLengthFilter implements InputFilter {
        private final int mLength;

        ContentLengthFilter(int length) {
            mLength = length;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String before = dest.subSequence(0, dstart).toString();
            String after = dest.subSequence(dend, dest.length()).toString();
            int keep = end - start;
            while (keep > 0 && !ViewUtils.checkContentLength(before + source.subSequence(start, start + keep) + after, mLength)) {
                keep--;
            }
            if (keep == end - start) {
                return null;
            }
            if (keep > 0 && Character.isHighSurrogate(source.charAt(start + keep - 1))) {
                keep--;
            }
            return source.subSequence(start, start + keep);
        }
    }

    public interface TextVerifier {
        /**
         * @return true when the text is valid
         */
        boolean verify(String text);
    }
}
