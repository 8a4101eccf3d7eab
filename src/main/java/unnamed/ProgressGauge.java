/*
 * Keeps one current non-interactive gauge that each create call replaces. increment advances it
 * one step, stops at the maximum and ignores any exception.
 */
package unnamed;

import javax.microedition.lcdui.Gauge;

public class ProgressGauge extends Gauge
{
    private static ProgressGauge current;

    private ProgressGauge(String label, int maxValue)
    {
        super(label, false, maxValue, 0);
    }

    public static ProgressGauge getCurrent()
    {
        return current;
    }

    public static synchronized void create(String label, int maxValue)
    {
        current = new ProgressGauge(label, maxValue);
        current.setValue(0);
    }

    public void increment()
    {
        try
        {
            if (getValue() == getMaxValue())
            {
                return;
            }
            setValue(getValue() + 1);
        }
        catch (Exception exception)
        {
        }
    }
}
