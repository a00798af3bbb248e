package app.ui;

public abstract class RangeUtils {
   // Maps value from [inMin, inMax] to [outMin, outMax] and clamps the result to that range.
   public static float mapRange(float value, float inMin, float inMax, float outMin, float outMax) {
      // Example: 5 in [0, 10] mapped to [0, 100] gives 50; 15 clamps to 100.
      return Math.max(outMin, Math.min(outMax, (value - inMin) / (inMax - inMin) * (outMax - outMin) + outMin));
   }
}
