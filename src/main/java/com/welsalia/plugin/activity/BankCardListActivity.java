/*
 * Lists the bank names for one card type and can return the tapped bank to the caller. onCreate
 * builds the whole view tree in code: a credit tab that selects card type "1" and a debit tab that
 * selects "2". loadBankList then filters the BankCardInfo list from the intent's "bankNameList"
 * extra by selectFlag and installs a BankCardAdapter over the matching names. Tab clicks recolor
 * the tabs and underlines, set selectFlag and call loadBankList again, so bankNames follows the
 * tab last chosen. Rows react to taps only when the "bankList" shared preferences hold isSelect
 * "0"; a tap then sets the result and finishes.
 */
package com.welsalia.plugin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsalia.plugin.adapter.BankCardAdapter;
import com.welsalia.plugin.model.BankCardInfo;
import com.welsalia.plugin.model.OrderInfo;
import com.welsalia.plugin.constant.ResourceIds;
import com.welsalia.plugin.util.ResourceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 支持银行列表Activity
 */
public class BankCardListActivity extends WelsaliaBaseActivity implements Serializable{
	/**
	 * Names of the shown rows in row order; loadBankList replaces it on each call, and the item
	 * listener indexes it by row position.
	 */
	List bankNames;
	/**
	 * Every BankCardInfo from the intent, of all card types; filtering happens only into
	 * bankNames.
	 */
	List bankCards = null;
	
	private OrderInfo orderInfo=null;
	BankCardAdapter adapter = null;
	private boolean enabled=true;
	private boolean visible=true;
	ListView bankListView=null;
	/**
	 * Built on a row tap and put into the result intent.
	 */
	BankCardInfo selectedCard=null;
	/**
	 * Underlines below the tabs; the tab click handler shows the one under the chosen tab and
	 * hides the other.
	 */
	LinearLayout creditIndicator;
	LinearLayout debitIndicator;
	TextView creditCardTab;
	TextView debitCardTab;
    /**
     * The card type that the list shows. The intent sets the first one, "1" when it has none, and
     * tab clicks set it to "1" or "2".
     */
    private String selectFlag;//来自Intent的isSelect参数
    
	/* 
	 * 重写方法创建Activity
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

      // Converts dp to pixels with rounding: at density 2.0, 30dp gives (int)(60 + 0.5) = 60
      // pixels, and at density 1.5 it gives (int)(45.5) = 45.
      final int margin =(int) (30 * getResources().getDisplayMetrics().density + 0.5f);

      int layout_prl_width =(int) (240 * getResources().getDisplayMetrics().density + 0.5f);
      int layout_prl_height =(int) (120 * getResources().getDisplayMetrics().density + 0.5f);
      LinearLayout.LayoutParams mainParams =
              new LinearLayout.LayoutParams(
                      LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
      mainParams.gravity = Gravity.CENTER;   
      
      LinearLayout mainLayout = new LinearLayout(this);
      mainLayout.setLayoutParams(mainParams);
      mainLayout.setOrientation(LinearLayout.VERTICAL);
      mainLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
      
      
      
      //title
      RelativeLayout layout = new RelativeLayout(this);
      layout.setBackgroundDrawable(ResourceUtils.loadDrawable(this.getResources(), BankCardListActivity.class, ResourceIds.DrawableIds.titleBackground));
      LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(
              RelativeLayout.LayoutParams.FILL_PARENT, (int) (40 * getResources().getDisplayMetrics().density + 0.5f));
      layout.setLayoutParams(layout_params);
      
      RelativeLayout.LayoutParams left_params = new 
              RelativeLayout.LayoutParams(
                      RelativeLayout.LayoutParams.WRAP_CONTENT,
                      RelativeLayout.LayoutParams.WRAP_CONTENT);
      
      left_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      left_params.addRule(RelativeLayout.CENTER_VERTICAL);
      // Plain numbers in margins, paddings and indicator sizes are raw pixels, not scaled by
      // density.
      left_params.leftMargin = 10;
      ImageView left = new ImageView(this);
      left.setScaleType(ImageView.ScaleType.CENTER);    
      left.setAdjustViewBounds(true);
      left.setPadding(15, 10, 0, 10);
      // The listeners branch on these fixed IDs: 200001 for the back image, 100002 for the credit
      // tab and 100003 for the debit tab. An ID changed here must also be changed in
      // tabClickListener.
      left.setId(200001);
      left.setBackgroundDrawable(ResourceUtils.loadDrawable(this.getResources(), BankCardListActivity.class, ResourceIds.DrawableIds.backButton));
      // The back image shares tabClickListener with the two tabs.
      left.setOnClickListener(tabClickListener);
      
      RelativeLayout.LayoutParams center_params = new 
              RelativeLayout.LayoutParams(
                      RelativeLayout.LayoutParams.WRAP_CONTENT,
                      RelativeLayout.LayoutParams.WRAP_CONTENT);
      center_params.addRule(RelativeLayout.CENTER_IN_PARENT);
      TextView center = new TextView(this);
      center.setText("支持银行列表");
      center.setTextSize(18);
      center.setTextColor(Color.parseColor("#FFFFFF"));
      center.setId(1000002);
      center.setGravity(Gravity.CENTER);
      
      RelativeLayout.LayoutParams right_params = new 
              RelativeLayout.LayoutParams(
                      RelativeLayout.LayoutParams.WRAP_CONTENT,
                      RelativeLayout.LayoutParams.WRAP_CONTENT);
      
      right_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      right_params.addRule(RelativeLayout.CENTER_VERTICAL);
      right_params.rightMargin = 10;
      ImageView right = new ImageView(this);
      right.setScaleType(ImageView.ScaleType.CENTER);
      right.setAdjustViewBounds(true);
      right.setId(100001);
      // The right image gets no click listener.
      right.setBackgroundDrawable(ResourceUtils.loadDrawable(this.getResources(), BankCardListActivity.class, ResourceIds.DrawableIds.titleRight));

      layout.addView(left, left_params);
      layout.addView(center, center_params);
      layout.addView(right, right_params);
      mainLayout.addView(layout);             
      
      LinearLayout.LayoutParams prl_params = new LinearLayout.LayoutParams(layout_prl_width, layout_prl_height);
      prl_params.topMargin=margin;
      prl_params.bottomMargin=margin;
      prl_params.leftMargin=margin;
      prl_params.rightMargin=margin;
      prl_params.gravity =  Gravity.CENTER_HORIZONTAL;
      
      
      
      LinearLayout tablayout = new LinearLayout(this);
      tablayout.setOrientation(LinearLayout.HORIZONTAL);
      tablayout.setPadding(0, 10, 0, 10);
      LinearLayout.LayoutParams creditCardTab_prl_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
      creditCardTab_prl_params.gravity = Gravity.CENTER;
      creditCardTab_prl_params.setMargins(10, 10, 0, 10);
      // Both tabs carry weight 1, so they share the row's spare width equally.
      creditCardTab_prl_params.weight= 1.0f;
      
      LinearLayout.LayoutParams debitCardTab_prl_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
      debitCardTab_prl_params.gravity = Gravity.CENTER;
      debitCardTab_prl_params.setMargins(10, 10, 0, 10);
      debitCardTab_prl_params.weight = 1.0f;
      creditCardTab = new TextView(this);
      creditCardTab.setGravity(Gravity.CENTER);
      creditCardTab.setTextSize(18);
      // The screen opens with the credit tab colored as the selected one.
      creditCardTab.setTextColor(Color.parseColor("#4EC7F3"));
      creditCardTab.setText("信用卡");
      creditCardTab.setId(100002);
      creditCardTab.setOnClickListener(tabClickListener);
      

      debitCardTab = new TextView(this);
      debitCardTab.setGravity(Gravity.CENTER); 
      debitCardTab.setTextSize(18);
      debitCardTab.setTextColor(Color.parseColor("#ff50494a"));
      debitCardTab.setText("储蓄卡");
      debitCardTab.setId(100003);
      debitCardTab.setOnClickListener(tabClickListener);
      
      tablayout.addView(creditCardTab,creditCardTab_prl_params);
      tablayout.addView(debitCardTab,debitCardTab_prl_params);
      mainLayout.addView(tablayout);

      //下划线

      LinearLayout.LayoutParams tab_prl_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
      
      LinearLayout tabLinearLayout=new LinearLayout(this); //选中状态提示Layout
      tabLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
      
      creditIndicator = new LinearLayout(this);
      creditIndicator.setOrientation(LinearLayout.HORIZONTAL);
      creditIndicator.setLayoutParams(tab_prl_params);
      creditIndicator.setBackgroundColor(Color.parseColor("#4EC7F3"));
      
      debitIndicator  = new LinearLayout(this);
      debitIndicator.setOrientation(LinearLayout.HORIZONTAL);
      debitIndicator.setLayoutParams(tab_prl_params);
      debitIndicator.setBackgroundColor(Color.parseColor("#4EC7F3"));
      // Made invisible rather than gone, so it still takes its half of the row and the credit
      // underline keeps its width.
      debitIndicator.setVisibility(View.INVISIBLE);
      
      // Each underline is requested at 50 by 1 pixels, and weight 1 stretches both to equal halves
      // of the row.
      LinearLayout.LayoutParams creditIndicator_params =new LinearLayout.LayoutParams(50,1);
      creditIndicator_params.weight = 1.0f;
      LinearLayout.LayoutParams debitIndicator_params =new LinearLayout.LayoutParams(50,1);
      debitIndicator_params.weight = 1.0f;

      tabLinearLayout.addView(creditIndicator,creditIndicator_params);
      tabLinearLayout.addView(debitIndicator,debitIndicator_params);
      mainLayout.addView(tabLinearLayout);
      
      
      
      LinearLayout topLinearLayout=new LinearLayout(this); //分隔线
      topLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
      // A one-pixel gray line separates the tabs from the list.
      LinearLayout.LayoutParams top_params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,1);
      
      topLinearLayout.setId(20001);
      
      ImageView image = new ImageView(this);
      image.setBackgroundColor(Color.parseColor("#ffc8c8cb"));
      topLinearLayout.addView(image,top_params);
      mainLayout.addView(topLinearLayout);
      

     //bankListView
      LinearLayout.LayoutParams linear_params_0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
      LinearLayout linear_tab_3 = new LinearLayout(this);
      linear_tab_3.setLayoutParams(linear_params_0);
      linear_tab_3.setOrientation(LinearLayout.HORIZONTAL);
      linear_tab_3.setBackgroundDrawable(ResourceUtils.loadDrawable(
                      this.getResources(), WelsaliaPayActivity.class, ResourceIds.DrawableIds.listBackground));
      
      bankListView=new ListView(this);
      bankListView.measure(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      bankListView.setPadding(5,0,5,0);
      // A transparent cache color hint stops the list from painting an opaque color behind rows
      // while it scrolls.
      bankListView.setCacheColorHint(Color.parseColor("#00000000"));
      // Row taps are enabled only when the private "bankList" preferences hold isSelect "0"; any
      // other value or a missing key leaves the list display-only.
      SharedPreferences bankmessage = getSharedPreferences("bankList", Context.MODE_PRIVATE);
      String isSelect=bankmessage.getString("isSelect","");
      if(isSelect.equals("0")&&isSelect!=null){
    	  bankListView.setOnItemClickListener(itemClickListener);
      }
      mainLayout.addView(bankListView);

	     
      setContentView(mainLayout);
      
      // Called after bankListView is created, because loadBankList sets its adapter.
      loadBankList();
      ExitApplication.getInstance().addActivity(this);

	}
	
	/**
	 * 加载银行卡列表
	 */
	private void loadBankList(){
		   
        // With a null intent, bankCards and selectFlag keep their previous values.
        if (this.getIntent() != null) {
        	// The list is read again on every call, including the reloads triggered by tab clicks.
        	bankCards = (List)this.getIntent().getSerializableExtra("bankNameList");
        	// selectFlag is filled from the intent only while it is still null, so after the first
        	// call the tabs alone decide it; for example, an isSelect extra of "2" opens on debit
        	// entries.
        	if (selectFlag == null)
        		selectFlag = this.getIntent().hasExtra("isSelect") ? this.getIntent().getStringExtra("isSelect") : "1";
        }
        this.bankNames = new ArrayList();
        if (bankCards != null) {
	        // With entries of card types "1", "2", "1" and selectFlag "1", bankNames gets the
	        // first and third bank names, in that order.
	        for(int i=0;i<bankCards.size();i++){
	        	// Only entries of the selected tab's card type are listed.
	        	if (((BankCardInfo)bankCards.get(i)).getCardType().equals(selectFlag)){
	        		this.bankNames.add(((BankCardInfo)bankCards.get(i)).getBankName());
	        	}
	        }
        }
       
        if (this.adapter != null) {
        	this.adapter = null;
        }
        // When no names match, as on a tab with no cards, the list is emptied.
        if(this.bankNames.size() > 0){
        	// A new adapter is built on every call instead of the old one being updated.
        	this.adapter = new BankCardAdapter(this.bankNames, this);
            this.bankListView.setAdapter(this.adapter);
        }else{
            this.bankListView.setAdapter(null);
        }
	}
	
	//银行类别Table
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
        // Handles the back image and both tabs by comparing the view ID with the fixed values set
        // in onCreate.
        public void onClick(View v) {
            if (v.getId() == 100002) {
            	creditCardTab.setTextColor(Color.parseColor("#4EC7F3"));
            	debitCardTab.setTextColor(Color.parseColor("#ff50494a"));
            	creditIndicator.setBackgroundColor(Color.parseColor("#4EC7F3"));
            	// The other tab's underline is turned white and hidden, and its label is grayed.
            	debitIndicator.setBackgroundColor(Color.parseColor("#FFFFFF"));
            	creditIndicator.removeAllViews();
            	creditIndicator.setVisibility(View.VISIBLE);
            	debitIndicator.setVisibility(View.INVISIBLE);
            	// selectFlag must be set before loadBankList, which filters by it.
            	selectFlag = "1";
            	loadBankList();
            }else if(v.getId() == 100003){
                creditCardTab.setTextColor(Color.parseColor("#ff50494a"));
               	debitCardTab.setTextColor(Color.parseColor("#4EC7F3"));
                debitIndicator.setBackgroundColor(Color.parseColor("#4EC7F3"));
                creditIndicator.setBackgroundColor(Color.parseColor("#FFFFFF"));
                debitIndicator.removeAllViews();  
                creditIndicator.setVisibility(View.INVISIBLE);
            	debitIndicator.setVisibility(View.VISIBLE);
            	selectFlag = "2";
            	loadBankList();
			}else if (v.getId() == 200001) {
	            // No result is set here, so the caller receives RESULT_CANCELED.
	            BankCardListActivity.this.finish();
	        }
		}
	};
	
    //银行列表Item点击事件
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
        	// The launching intent is returned with RESULT_OK, with the chosen bank and its card type
        	// in "selectedCard".
        	Intent intent = BankCardListActivity.this.getIntent();
        	// The row position indexes bankNames because the adapter was built from that same
        	// list; for example, tapping row 0 on the debit tab returns the first debit bank
        	// paired with "2".
        	selectedCard = new BankCardInfo((String) bankNames.get(postion), selectFlag);
        	intent.putExtra("selectedCard", selectedCard);
        	// The launching intent is sent back as the result, so its original extras, such as
        	// bankNameList, return along with selectedCard.
        	BankCardListActivity.this.setResult(RESULT_OK, intent);
        	BankCardListActivity.this.finish();
        }
    };

}
