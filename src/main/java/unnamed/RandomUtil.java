/*
 * Supplies a shared random number source and a rectangle test against the 176x220 screen.
 */
package unnamed;

import java.util.Random;

public final class RandomUtil {
    private static Random random = new Random();
    
    public static int nextInt(int bound) {
        // The >>> 1 clears the sign bit, so the result lies in 0..bound-1; a bound of 0 throws
        // ArithmeticException.
        return (random.nextInt() >>> 1) % bound;
    }
    
    public static boolean isVisible(int clipX, int clipY, int clipW, int clipH, int posX, int posY, int width, int height) {
        if (posY + height >= 0 && posY <= 220 && posX + width >= 0 && posX <= 176) {
            return true;
        }
        return false;
    }
}
