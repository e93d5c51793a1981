/*
 * pop swaps the view's image for the blank drawable after 500 ms; the 20 ms ticks do nothing, so
 * the timer only delays.
 */
package br.com.obvora.util;

import android.os.CountDownTimer;
import android.widget.ImageView;

import br.com.obvora.minibubbles.R;

public class Utility{

	// method to run the pop animation
	public void pop(final ImageView imageView){
		new CountDownTimer(500, 20){
			public void onTick(long millisUntilFinished){
			}
			public void onFinish(){
				imageView.setImageResource(R.drawable.blank);
			}
		}.start();
	}
}
