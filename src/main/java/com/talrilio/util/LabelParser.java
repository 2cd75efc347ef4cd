/*
 * Turns #topic# markers in a line of text into light-blue clickable spans with no underline.
 * replace wraps the text in a SpannableStringBuilder and dealExpression marks each match. Clicking
 * a span strips its # signs and passes the topic to Method.sendIntent.
 */
package com.talrilio.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.talrilio.comm.Method;
import com.raltetra.cc.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 带标签文本的解析 
 */
public class LabelParser {
	/**
	 * 对标签文本的处理
	 * @param context 上线文对象
	 * @param spannable 文本信息
	 * @param patten 标签匹配
	 */
	public static void dealExpression(final Context context , SpannableStringBuilder spannable, Pattern patten) {
		try {
			Matcher matcher = patten.matcher(spannable);
			// Each find resumes after the previous match, so in "a #x# b #y#" only "#x#" and "#y#"
			// get spans.
			while (matcher.find()) {
				final String key = matcher.group();
		        if (matcher.start() < 0) {
		            continue;
		        }
		        //设置文本对象
		        spannable.setSpan(new ClickableSpan(){
		        	@Override
		        	public void updateDrawState(TextPaint ds){
		        		ds.setColor(context.getResources().getColor(R.color.light_bule));
		        		//去掉下划线。
		        		ds.setUnderlineText(false);
		        	}
		        	//点击事件
		        	@Override
		        	public void onClick(View widget) {
		        		//替换字符串 
		        		String label = key.replaceAll("#", "");
		        		//跳转到话题界面
		        		Method.sendIntent(label,context);
		        	}
		        }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);                      
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}	 
	}
	
	
	/**
	 * 处理相应的标签文本的显示
	 * @param context 上下文
	 * @param line 处理的文本信息
	 * @return 返回文本显示
	 */
	public static CharSequence replace(Context context, String line) {   
	    SpannableStringBuilder spannable = new SpannableStringBuilder(line); 
		// The lazy .*? stops at the next # after the opening one, so "#a##b#" gives two tags, not
		// one. A lone # with no closing # gets no span.
		Pattern sinaPatten = Pattern.compile("#.*?\\s*?#", Pattern.CASE_INSENSITIVE); // #标签#匹配
		try {
			dealExpression(context, spannable, sinaPatten);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return spannable;
	}
}
