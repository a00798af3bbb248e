/*
 * Holds the drawing parameters of one text label: opacity, corner rounding, stroke width, dash
 * flag and skew, plus the icon shown when it is selected. Defaults are opacity 255 with no
 * rounding, stroke, dash or skew.
 */
package app.textstyle;

import java.util.Objects;

import mobi.alriro.lib.resource.WBRes;

public class LabelStyle extends WBRes {
  private int round = 0;
  private int opacity = 255;
  private int strokeWidth = 0;
  private boolean dash = false;
  private float skewAngle = 0;
  private String selectedIconPath;

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LabelStyle that = (LabelStyle) o;
    // Equality looks only at round, strokeWidth, dash and skewAngle. Opacity, the selected icon
    // and anything held by WBRes are ignored, so two styles with different icons can still be
    // equal.
    return round == that.round
        && strokeWidth == that.strokeWidth
        && dash == that.dash
        && Float.compare(that.skewAngle, skewAngle) == 0;
  }

  public int getOpacity() {
    return opacity;
  }

  public int getRound() {
    return round;
  }

  public String getSelectedIconPath() {
    return selectedIconPath;
  }

  public float getSkewAngle() {
    return skewAngle;
  }

  public int getStrokeWidth() {
    return strokeWidth;
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals compares, so equal styles get equal hash codes.
    return Objects.hash(round, strokeWidth, dash, skewAngle);
  }

  public boolean isDash() {
    return dash;
  }

  public void setDash(boolean dash) {
    this.dash = dash;
  }

  public LabelStyle() {
    super();
  }

  public void setOpacity(int opacity) {
    this.opacity = opacity;
  }

  public void setRound(int round) {
    this.round = round;
  }

  public void setSelectedIconPath(String selectedIconPath) {
    this.selectedIconPath = selectedIconPath;
  }

  public void setSkewAngle(float skewAngle) {
    this.skewAngle = skewAngle;
  }

  public void setStrokeWidth(int strokeWidth) {
    this.strokeWidth = strokeWidth;
  }

  /**
   * Leaves selectedIconPath null and sets nothing on WBRes.
   */
  public LabelStyle(int opacity, int round, int strokeWidth, boolean dash, float skewAngle) {
    this.round = round;
    this.opacity = opacity;
    this.strokeWidth = strokeWidth;
    this.dash = dash;
    this.skewAngle = skewAngle;
  }
}
