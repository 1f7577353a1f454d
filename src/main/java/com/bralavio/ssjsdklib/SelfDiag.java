/*
 * Provides an invisible dialog holding one single-line EditText that takes keyboard input for
 * Unity at a given position and size. SsjSDK shows it, then SetTextInfo builds the field and
 * places the window. Touches, text changes and cancels are forwarded to Unity, and a thread
 * started in onCreate polls the selection and reports moves. SetOutCanClick flips IsKeyboardOpen
 * and FLAG_NOT_TOUCH_MODAL together, deciding whether touches outside reach the window behind.
 */
package com.bralavio.ssjsdklib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

public class SelfDiag extends Dialog {
	int mheight,mwidth,mfontsize,mposx,mposy;
	Context mcontext;
	/**
	 * True from onStart until dismiss; the poll thread reads the selection only while it is set.
	 */
	Boolean IsNeedCheck = false;
	int CursorStartPosition = 0;
	int CursorEndPosition = 0;
	/**
	 * Starts true so the first SetOutCanClick(true) from SetTextInfo takes effect; it is then
	 * false while outside touches pass through, and true after a touch on the field.
	 */
	Boolean IsKeyboardOpen = true;
	 /**
	  * Clears the polling flag and interrupts the thread before Dialog.dismiss; the keyboard is
	  * hidden only when a focused view still has a window token.
	  */
	 @Override  
	 public void dismiss() {  
		  IsNeedCheck = false;
		  if(cursorPollThread != null)
			  cursorPollThread.interrupt();
		  if(getCurrentFocus() != null&&getCurrentFocus().getWindowToken()!=null)
		    ((InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE))
		    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		  
		  super.dismiss();  
	 }  
	 public void onStart() {
		  IsNeedCheck = true;
		  super.onStart();  
	} 
	 /**
	  * Goes to Dialog.dismiss rather than the override above, so the poll thread is not
	  * interrupted and the keyboard is not hidden; SsjSDK.CloseInput calls this directly.
	  */
	 public void onStop() {  
		  super.dismiss();  
		  super.onStop(); 
	 }  
	 public void onCreate(Bundle savedInstanceState) {  
	  super.onCreate(savedInstanceState);  
	  // The polling thread runs until the dialog is dismissed.
	  cursorPollThread = new CursorPollThread();
	  cursorPollThread.start(); 
	  
	  // ADJUST_NOTHING stops the keyboard from resizing or panning the window, so its set position
	  // holds.
	  getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	 }  
	 CursorPollThread cursorPollThread;
	 // Polls the cursor position and reports changes to Unity
	 public class CursorPollThread extends Thread{
		  public CursorPollThread() {
		  }
		  public void run() {
		   while(!isInterrupted()) {
			   if(tv!= null&&IsNeedCheck){
				   _start = tv.getSelectionStart();
				   _end = tv.getSelectionEnd();
				   // Reports when either end moved, for example 3#3 to 3#5.
				   if(_start != CursorStartPosition||_end != CursorEndPosition){
					   CursorStartPosition = _start;
					   CursorEndPosition  =_end;
					   UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver,"AndroidInputSetCursorPostion",
							   CursorStartPosition+"#"+CursorEndPosition);
				   }
				   // Polls every 10 ms while active; while tv is null or IsNeedCheck is false it
				   // sleeps a second per loop instead.
				   try {
					   Thread.sleep(10);
				   } catch (InterruptedException e) {
					   return;
				   }
			   }else {
				   try {
				    Thread.sleep(1000);
				   } catch (InterruptedException e) {
				    return;
				   } 

			   }
		  }
	  }
	 } 
	 public SelfDiag(Context context) {  
	  super(context, android.R.style.Theme_Black_NoTitleBar);  
	  mcontext = context;
	 }  
	 
	 /**
	  * Does not call super.cancel, so the dialog stays shown; it sends the text as
	  * AndroidInputUnSelect, lets outside touches through again and hides the keyboard.
	  */
	 @Override   
	 public void cancel() {  
		  SDKDebug.Log("@Overridecancel");
		  String info = "";
		  if(tv != null)
			  info = tv.getText().toString();
		  UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver,"AndroidInputUnSelect",info);
		  SetOutCanClick(true);
		  ((InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE))
		    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
	 }
	 EditText tv = null;
	 public void SetTextInfo(int height,int width,int fontsize,int posx,int posy ) {
		  mheight = height;
		  mwidth = width;
		  mfontsize = fontsize;
		  mposx = posx;
		  mposy = posy;
		  // The EditText is built once; later calls resize it and keep one watcher and touch listener.
		  if(tv == null)
			  tv = new EditText(mcontext);

		  tv.setWidth(mwidth);
		  tv.setHeight(mheight); 
		  tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mfontsize);
		  tv.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		  tv.setOnTouchListener(touch);
		  tv.removeTextChangedListener(watcher);
		  tv.addTextChangedListener(watcher);
		  // Transparent background and text leave the field invisible while it still holds focus,
		  // text and selection.
		  tv.setBackgroundColor(Color.TRANSPARENT);
		  tv.setTextColor(Color.TRANSPARENT);
		  tv.setFocusableInTouchMode(true);
		  tv.setSingleLine(true);
		  setContentView(tv); 
		  
		  SetOutCanClick(true);
	 }
	 
	 /**
	  * Acts only on a real change: true applies while IsKeyboardOpen is true and clears it, false
	  * applies while it is false and sets it; a repeated call leaves the window alone.
	  */
	 private void SetOutCanClick(Boolean outCanClick){
		 if(IsKeyboardOpen != outCanClick)
			 return;
		 IsKeyboardOpen = !outCanClick;
		 WindowManager.LayoutParams p = getWindow().getAttributes();
		 if(outCanClick) {
			 p.flags = p.flags | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		 }
		 else{
			 p.flags = p.flags & ~WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		 }
  
		 p.height = mheight;
		 p.width = mwidth;
		 p.alpha = 0;
		 p.x  = mposx;
		 p.y = mposy;
		 getWindow().setAttributes(p);
	 }
	 
	 /**
	  * setText fires the watcher, so Unity gets the same text back as AndroidTetsInputBack; before
	  * the first geometry call this does nothing.
	  */
	 public void SetTextInfo(String info){
		 if(tv != null){
			 SDKDebug.Log("SetTextInfo="+info);
			 tv.setText(info);
		 }
	 }
	 
	 public  TextWatcher watcher = new TextWatcher(){

		    public void afterTextChanged(Editable s) {
		    	
			     // 输入框内容改变之后发通知到unity
		    	SDKDebug.Log("afterTextChanged"+s.toString());
		    	UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver, "AndroidTetsInputBack", s.toString());
		    }
		    
		    public void beforeTextChanged(CharSequence s, int start, int count,  int after) {
		    	SDKDebug.Log("beforeTextChanged"+s.toString()+"//"+start+"//"+count);
		    }
		    
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	SDKDebug.Log("beforeTextChanged"+s.toString()+"//"+start+"//"+before+"//"+count);
		    }
		   };
		   
		   /**
		    * AndroidInputSelect goes out only on the first touch after outside touches were
		    * enabled, because SetOutCanClick(false) then sets IsKeyboardOpen; returning false lets
		    * the EditText still handle focus, cursor and keyboard.
		    */
		   public View.OnTouchListener touch = new View.OnTouchListener(){
			    public boolean onTouch(View v, MotionEvent event)  {
				    String info = "";
				    if(tv != null)
					    info = tv.getText().toString();
				    if(!IsKeyboardOpen) {
				    	UnityPlayer.UnitySendMessage(SsjSDK.UnityMsgReceriver,"AndroidInputSelect",info);
				    }
				    SDKDebug.Log("touch"+info);
				    
				   // 打开软键盘可以再点无效
				    SetOutCanClick(false);
				    return false;  
			    }  
		   };
		   private int _start = 0;
		   private int _end = 0;
		   private int num = 0;
}
