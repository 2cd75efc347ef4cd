/*
 * Colours each run of text between a pair of # characters in a Spannable as a clickable span
 * without underline; replace supplies the pattern and dealExpression attaches the spans in place.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LabelParser {

  public static void dealExpression(Context context, Spannable spannable, Pattern patten) {
    try {
      Matcher matcher = patten.matcher(spannable);
      while (matcher.find()) {
        if (matcher.start() < 0) {
          continue;
        }
        spannable.setSpan(new ClickableSpan() {
          @Override
          public void updateDrawState(TextPaint ds) {

            // The colour is looked up from resources each time the span is drawn.
            int color = context.getResources().getColor(R.color.light_b);
            ds.setColor(color);
            ds.setUnderlineText(false);
          }

          @Override
          public void onClick(View widget) {

          }
        }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    } catch (Exception e) {
      // A failure partway leaves spans set for earlier matches attached.
      e.printStackTrace();
    }
  }

  /**
   * 
   * Colours #label# text as a clickable span without underline.
   * 
   * @param context
   * @param spannable
   * @return
   */
  public static CharSequence replace(Context context, Spannable spannable) {
    // The lazy .*? ends each match at the next #, so "#a# x #b#" gives "#a#" and "#b#".
    Pattern sinaPatten = Pattern.compile("#.*?\\s*?#", Pattern.CASE_INSENSITIVE);
    try {
      LabelParser.dealExpression(context, spannable, sinaPatten);

    } catch (Exception e) {
      e.printStackTrace();
    }

    // Returns the same object that was passed in, now carrying the spans.
    return spannable;
  }
}
