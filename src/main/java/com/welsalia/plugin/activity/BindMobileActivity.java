/*
 * Asks for the mobile number tied to a bank card, checks it, and forwards it to
 * WelsaliaPayActivity along with the payment data this screen received. onCreate first builds the
 * screen in code. It then copies the intent extras into fields and parses the "xml" extra into a
 * PayResponse with XmlParser, showing an error if that extra is missing or malformed. The next
 * button works through a touch listener that reads those fields only on release, after onCreate
 * has set them. A valid number starts WelsaliaPayActivity with the copied extras plus mobileNumber
 * and finishes this activity.
 */
package com.welsalia.plugin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsalia.plugin.model.PayResponse;
import com.welsalia.plugin.constant.ResourceIds;
import com.welsalia.plugin.util.ResourceUtils;
import com.welsalia.plugin.util.XmlParser;
import com.welsalia.plugin.widget.CleanEditText;

import java.io.ByteArrayInputStream;
import java.util.regex.Pattern;

/**
 * @ClassName: BindMobileActivity
 * @Description: 绑定手机号码
 */

public class BindMobileActivity extends WelsaliaBaseActivity {
	
	/**
	 * requestXml, gatewayId, orderKey, merchantName and activityName are copied from the launching
	 * intent and passed on unchanged to WelsaliaPayActivity.
	 */
	Button nextButton;
	CleanEditText mobileInput;
	/**
	 * Set from mobileInput each time the next button is released.
	 */
	String mobileNumber;
	String requestXml=null;
	/**
	 * Parsed from requestXml in onCreate; stays null when the xml extra is missing or parsing
	 * throws.
	 */
	public PayResponse response;
	public String gatewayId = null;
	public String orderKey=null;
	public String merchantName=null;
	public String activityName=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  
		  // Converts dp to pixels with rounding: at density 3.0, 30dp gives (int)(90.5) = 90
		  // pixels.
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
          layout.setBackgroundDrawable(ResourceUtils.loadDrawable(this.getResources(), BindMobileActivity.class, ResourceIds.DrawableIds.titleBackground));
          LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(
                  RelativeLayout.LayoutParams.FILL_PARENT, (int) (40 * getResources().getDisplayMetrics().density + 0.5f));
          layout.setLayoutParams(layout_params);
          
          RelativeLayout.LayoutParams left_params = new 
                  RelativeLayout.LayoutParams(
                          RelativeLayout.LayoutParams.WRAP_CONTENT,
                          RelativeLayout.LayoutParams.WRAP_CONTENT);

          left_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
          left_params.addRule(RelativeLayout.CENTER_VERTICAL);
          left_params.leftMargin = 10;
          ImageView left = new ImageView(this);
          left.setScaleType(ImageView.ScaleType.CENTER);    
          left.setAdjustViewBounds(true);
          left.setPadding(15, 10, 0, 10);
          // clickListener reacts to this ID, 200001, and to no other.
          left.setId(200001);
          left.setBackgroundDrawable(ResourceUtils.loadDrawable(this.getResources(), BindMobileActivity.class, ResourceIds.DrawableIds.backButton));
          left.setOnClickListener(clickListener);
          
          RelativeLayout.LayoutParams center_params = new 
                  RelativeLayout.LayoutParams(
                          RelativeLayout.LayoutParams.WRAP_CONTENT,
                          RelativeLayout.LayoutParams.WRAP_CONTENT);
          center_params.addRule(RelativeLayout.CENTER_IN_PARENT);
          TextView center = new TextView(this);
          center.setText("订单支付");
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
          // The right image gets no click listener.
          right.setId(100001);
          right.setBackgroundDrawable(ResourceUtils.loadDrawable(this.getResources(), BindMobileActivity.class, ResourceIds.DrawableIds.titleRight));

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
          
       // 提示
          LinearLayout layoutNotice = new LinearLayout(this);
          layoutNotice.setOrientation(LinearLayout.HORIZONTAL);
          layoutNotice.setPadding(0, 10, 0, 10);
          LinearLayout.LayoutParams checkBox_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);          
          checkBox_params.gravity = Gravity.CENTER;
          // Margins here are raw pixels, not scaled by density.
          checkBox_params.setMargins(10, 10, 0, 10);
          TextView text = new TextView(this);
          text.setGravity(Gravity.CENTER); 
          text.setTextSize(18);
          text.setTextColor(Color.parseColor("#ff50494a"));
          text.setText("输入银行卡绑定的手机号码");
          layoutNotice.addView(text, checkBox_params);
          
          mainLayout.addView(layoutNotice);

          //下划线

          LinearLayout tabLinearLayout=new LinearLayout(this);
          tabLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
          // A one-pixel gray separator line; the one below the input field is built the same way.
          LinearLayout.LayoutParams tab_prl_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,1);
          
          ImageView image = new ImageView(this);
          image.setBackgroundColor(Color.parseColor("#ffc8c8cb"));
          tabLinearLayout.addView(image,tab_prl_params);
          mainLayout.addView(tabLinearLayout);
          
        //手机号码编辑框
          LinearLayout layoutText = new LinearLayout(this);
          layoutText.setOrientation(LinearLayout.HORIZONTAL);
          layoutText.setBackgroundColor(Color.parseColor("#FFFFFF"));
          
          LinearLayout.LayoutParams text_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);          
          text_params.gravity = Gravity.CENTER;
          text_params.setMargins(10, 0, 10, 0);
          mobileInput = new CleanEditText(this);
          mobileInput.showType=false;
          mobileInput.showMobileType=false;
          mobileInput.setGravity(Gravity.CENTER); 
          mobileInput.setBackgroundColor(Color.parseColor("#FFFFFF"));
          mobileInput.setTextSize(18);
          mobileInput.setTextColor(Color.parseColor("#ff50494a"));
          mobileInput.setSingleLine();
          // Typing stops at 11 characters, the exact length the release check demands, and a
          // pasted longer number is cut to its first 11 characters.
          mobileInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
          // The phone keypad also offers symbols such as + and -, which the release check rejects.
          mobileInput.setInputType(InputType.TYPE_CLASS_PHONE);
          layoutText.addView(mobileInput, text_params);
          
          mainLayout.addView(layoutText);
          
          LinearLayout layoutBottom = new LinearLayout(this);
          layoutBottom.setOrientation(LinearLayout.HORIZONTAL);
          
          LinearLayout.LayoutParams bottom_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,1);          
          ImageView image_bottom = new ImageView(this);
          image_bottom.setBackgroundColor(Color.parseColor("#ffc8c8cb"));
          layoutBottom.addView(image_bottom,bottom_params);
          mainLayout.addView(layoutBottom);
 
          LinearLayout buttonLayout = new LinearLayout(this);
          buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
          buttonLayout.setPadding(0, 0, 0, 0);
          // The button is 45dp high, converted with the same rounding.
          int bottom_height =(int) (45 * getResources().getDisplayMetrics().density + 0.5f);
          LinearLayout.LayoutParams buttonLayout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,bottom_height);          
          buttonLayout_params.gravity = Gravity.CENTER;
          buttonLayout_params.setMargins(10, 30, 10, 10);
          
          nextButton = new Button(this);
          // #258EE5 is the resting color and #66C3F9 the pressed one; the touch listener switches
          // between them.
          nextButton.setBackgroundColor(Color.parseColor("#258EE5"));
          nextButton.setTextColor(Color.parseColor("#FFFFFF"));
          nextButton.setTextSize(18);
          nextButton.setText("下一步");
          // Returning true consumes every touch event, so the button's own click handling never
          // runs. ACTION_DOWN shows the pressed color, and ACTION_UP restores the resting color
          // and then validates the number.
          nextButton.setOnTouchListener(new Button.OnTouchListener(){
        	  public boolean onTouch(View v, MotionEvent event) { 
           		if (event.getAction() == MotionEvent.ACTION_DOWN) {
           			nextButton.setBackgroundColor(Color.parseColor("#66C3F9"));
           		}
           		else if (event.getAction() == MotionEvent.ACTION_UP) {         		            		
           			nextButton.setBackgroundColor(Color.parseColor("#258EE5"));
           			// intent stays null unless the number passes both checks, so an error starts
           			// nothing and leaves this screen open.
           			Intent intent = null;
           			mobileNumber = mobileInput.getText().toString();
           			
           			if (mobileNumber == null || mobileNumber.equals("")) {
           				showError("手机号码不能为空");
           			}
           			else {
           				// Pattern.matches needs the whole string to match: 1, then a digit from 3
           				// to 9, then nine more digits. An 11-digit number starting 13 or 19
           				// passes; one starting 12 fails.
           				if (mobileNumber.length()!=11 || !Pattern.matches("1[3-9][0-9]\\d{8}", mobileNumber)) {
           	        		showError("手机号有误");
           				}
           				else {
           					intent = new Intent(BindMobileActivity.this,WelsaliaPayActivity.class);
           					// Extras go forward under the same keys they arrived under, with
           					// mobileNumber added.
           					intent.putExtra("xml",requestXml);
           					intent.putExtra("gateway_id",gatewayId);
           					intent.putExtra("orderkey",orderKey);
           					intent.putExtra("merchantname",merchantName);
           					intent.putExtra("ActivityName",activityName);
           					intent.putExtra("mobileNumber",mobileNumber);
           					// SINGLE_TOP reuses WelsaliaPayActivity if it is already on top of the
           					// stack, instead of starting a second copy.
           					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
           					BindMobileActivity.this.startActivity(intent);
               				// Finishing removes this screen, so going back from the pay screen
               				// does not return here.
               				BindMobileActivity.this.finish();   						
           				}
           			}        			
           		}
        		  return true;
        	  } 
          });

          buttonLayout.addView(nextButton,buttonLayout_params);
          mainLayout.addView(buttonLayout);
          
          setContentView(mainLayout); 
          
          ExitApplication.getInstance().addActivity(this);
          
          // The extras are read only after the view tree is set; this still comes before any read,
          // since the fields are used only when the button is released.
          Intent intent = this.getIntent();
          if(intent!=null){
        	  requestXml = intent.getStringExtra("xml");	
        	  gatewayId = intent.getStringExtra("gateway_id");
        	  orderKey =intent.getStringExtra("orderkey");
        	  merchantName = intent.getStringExtra("merchantname");
        	  activityName = intent.getStringExtra("ActivityName");
          }
          // A missing xml extra shows an error but leaves the activity open.
          if(requestXml==null){
        	  showError("商家请求报文不能为空");
          }else{
        	  // getBytes uses the platform default charset, which is UTF-8 on Android.
        	  ByteArrayInputStream requestInputStream = new ByteArrayInputStream(requestXml.getBytes()); 
              try {
      			// If parsing throws, response keeps its previous value, null on a fresh activity,
      			// and a format error is shown.
      			this.response = XmlParser.parsePayResponse(requestInputStream);
      		} catch (Exception e) {
      			e.printStackTrace();
      			showError("商家请求报文格式有误");
      		}
          }
	}
	
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // This listener is attached only to the back image; tapping it shows a confirmation
            // toast and does not finish the activity.
            if (v.getId() == 200001) {
                Toast.makeText(BindMobileActivity.this, "是否确定退出？", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
