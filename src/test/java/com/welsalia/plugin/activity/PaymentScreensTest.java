/*
 * Drives two payment screens through Robolectric. The mobile entry screen checks the merchant
 * request XML and the typed number, then forwards its extras to the payment activity. The bank
 * card list splits cards into two tabs by card type and, in one mode, returns the card that was
 * picked. Views are found by walking the decor view tree by type and label, and each activity is
 * built from an intent carrying the extras its screen reads. Toast text, started or result
 * intents, and finishing state are what the tests observe.
 */
package com.welsalia.plugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welsalia.plugin.model.BankCardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest {
    /**
     * A minimal well-formed request; the forwarding check expects it to reach the next screen
     * unchanged.
     */
    private static final String XML = "<?xml version=\"1.0\"?><request><merchant>M1</merchant><amount>10.00</amount></request>";

    /**
     * Depth-first search that returns the first view, root included, of the given type. When text
     * is non-null, a TextView must also show exactly that text; other views match on type alone,
     * and null text matches any. Returns null if nothing matches.
     */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || !(root instanceof TextView) || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Builds the binding screen through create, start and resume with the four pass-through
     * extras. A null xml leaves that extra out so the empty-request toast can be checked.
     */
    private static BindMobileActivity bind(String xml) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindMobileActivity.class)
                .putExtra("gateway_id", "g1").putExtra("orderkey", "k1").putExtra("merchantname", "m1").putExtra("ActivityName", "a1");
        if (xml != null) intent.putExtra("xml", xml);
        return Robolectric.buildActivity(BindMobileActivity.class, intent).setup().get();
    }

    /**
     * Presses the button with a down and an up touch at (5, 5) instead of performClick, so the
     * result depends on the button's touch handling. find returns null if no Button carries that
     * label.
     */
    private static void release(BindMobileActivity activity, String number) {
        activity.mobileInput.setText(number);
        Button next = find(activity.getWindow().getDecorView(), Button.class, "下一步");
        next.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        next.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void bindMobileHandsAValidNumberOnToPayment() {
        BindMobileActivity activity = bind(XML);
        // The title's parent must have a background set.
        View title = find(activity.getWindow().getDecorView(), TextView.class, "订单支付");
        assertNotNull(((View) title.getParent()).getBackground());
        // No toast at startup means the valid XML passed the request check.
        assertNull(ShadowToast.getTextOfLatestToast());
        // An 11-digit number starting with 138 is accepted.
        release(activity, "13800000000");
        // Every incoming extra, the original XML and the typed number must be copied onto the
        // intent for the payment activity.
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelsaliaPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(XML, pay.getStringExtra("xml"));
        assertEquals("g1", pay.getStringExtra("gateway_id"));
        assertEquals("k1", pay.getStringExtra("orderkey"));
        assertEquals("m1", pay.getStringExtra("merchantname"));
        assertEquals("a1", pay.getStringExtra("ActivityName"));
        assertEquals("13800000000", pay.getStringExtra("mobileNumber"));
        // The binding screen must finish after handing off.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bindMobileRejectsBadNumbersAndMessages() {
        BindMobileActivity activity = bind(XML);
        // Three rejections run in turn on one activity. Empty input has its own message, while a
        // 128 prefix and a ten-digit number share the other one. None of them may start an
        // activity or finish the screen.
        for (String[] c : new String[][] {{"", "手机号码不能为空"}, {"12800000000", "手机号有误"}, {"1380000000", "手机号有误"}}) {
            release(activity, c[0]);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // On this screen, clicking the view with id 200001 must show a confirmation toast instead
        // of closing.
        activity.findViewById(200001).performClick();
        assertEquals("是否确定退出？", ShadowToast.getTextOfLatestToast());

        // Each call builds a new activity. Both a missing request and a malformed one (an unclosed
        // merchant element) must give their own toast.
        bind(null);
        assertEquals("商家请求报文不能为空", ShadowToast.getTextOfLatestToast());
        bind("<request><merchant>M1</request>");
        assertEquals("商家请求报文格式有误", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Two cards of type "1" and one of type "2", so one tab lists two banks and the other lists
     * one. The third card comes second in its tab, so input order is kept.
     */
    private static final BankCardInfo[] BANKS = {new BankCardInfo("工商银行", "1"),
            new BankCardInfo("建设银行", "2"), new BankCardInfo("招商银行", "1")};

    /**
     * isSelect is committed to the screen's shared preferences before the activity is built, while
     * the intent extra is always "1". The two tests show the stored value decides the mode: "1"
     * keeps the screen open on an item click, and "0" returns the chosen card.
     */
    private static BankCardListActivity bankList(String isSelect, BankCardInfo... cards) {
        RuntimeEnvironment.getApplication().getSharedPreferences("bankList", Context.MODE_PRIVATE).edit().putString("isSelect", isSelect).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BankCardListActivity.class).putExtra("isSelect", "1")
                .putExtra("bankNameList", new ArrayList<>(Arrays.asList(cards)));
        return Robolectric.buildActivity(BankCardListActivity.class, intent).setup().get();
    }

    @Test
    public void bankListShowsTheCardsAndSwitchesTabs() {
        BankCardListActivity activity = bankList("1", BANKS);
        View root = activity.getWindow().getDecorView();
        assertNotNull(find(root, TextView.class, "支持银行列表"));
        // With null text the first ListView found is the card list.
        ListView list = find(root, ListView.class, null);
        // The screen opens on the tab for type "1" with two items. Items are bank names, not card
        // objects.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("招商银行", list.getAdapter().getItem(1));
        // The selected tab's text uses #4EC7F3 and the other tab's #ff50494a. The unselected
        // indicator is INVISIBLE rather than GONE, so it keeps its space in the layout.
        assertEquals(Color.parseColor("#4EC7F3"), activity.creditCardTab.getCurrentTextColor());
        assertEquals(View.INVISIBLE, activity.debitIndicator.getVisibility());

        // Switching tabs shows the other type's cards: the count goes from 2 to 1 and then back to
        // 2.
        activity.debitCardTab.performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("建设银行", list.getAdapter().getItem(0));
        assertEquals(Color.parseColor("#4EC7F3"), activity.debitCardTab.getCurrentTextColor());
        assertEquals(Color.parseColor("#ff50494a"), activity.creditCardTab.getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.debitIndicator.getVisibility());
        assertEquals(View.INVISIBLE, activity.creditIndicator.getVisibility());
        // The hidden indicator's background is plain white.
        assertEquals(Color.WHITE, ((ColorDrawable) activity.creditIndicator.getBackground()).getColor());
        activity.creditCardTab.performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.creditIndicator.getVisibility());

        // In this mode an item click does not close the screen, but clicking view 200001 does.
        shadowOf(list).performItemClick(0);
        assertFalse(activity.isFinishing());
        activity.findViewById(200001).performClick();
        assertTrue(activity.isFinishing());

        // A tab with no cards shows an empty list.
        BankCardListActivity creditOnly = bankList("1", BANKS[0]);
        ListView creditOnlyList = find(creditOnly.getWindow().getDecorView(), ListView.class, null);
        // getChildCount counts laid-out rows rather than adapter items. That is why the main
        // looper is idled after the tab switch, so the list lays out again before the empty tab is
        // checked.
        assertEquals(1, creditOnlyList.getChildCount());
        creditOnly.debitCardTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, creditOnlyList.getChildCount());
    }

    @Test
    public void bankListReturnsTheChoiceWhenSelectable() {
        // In mode "0", clicking position 1 picks the second type-"1" card, which is the third
        // entry of BANKS.
        BankCardListActivity activity = bankList("0", BANKS);
        shadowOf(find(activity.getWindow().getDecorView(), ListView.class, null)).performItemClick(1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result is the same intent object that started the activity, with the card added as a
        // serializable extra.
        assertEquals(activity.getIntent(), shadowOf(activity).getResultIntent());
        BankCardInfo chosen = (BankCardInfo) shadowOf(activity).getResultIntent().getSerializableExtra("selectedCard");
        assertEquals("招商银行", chosen.getBankName());
        assertEquals("1", chosen.getCardType());
    }
}
