/*
 * Converts an amount by a fixed rate and adds the unit in front. With rate 2 and unit "$", 1234.5
 * gives "$ 2,469.00".
 */
package app.core;

public class MoneyFormatter {
    String unit;
    String label ;
    double rate ;

    public MoneyFormatter(String unit, String label, double rate) {
        this.unit = unit;
        this.label = label;
        this.rate = rate;
    }

    public String format(double amount)
    {
        String valueFormatted=String.format("%,.2f", convert(amount));

        return  this.unit+" "+valueFormatted;
    }

    public double convert(double amount)
    {
        return rate*amount;
    }
}
