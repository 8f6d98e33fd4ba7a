/*
 * Computes basic statistics over double arrays: max, min, sum, count, mean, sum of squares,
 * population variance and sample standard deviation, plus simple exponential smoothing. Most
 * methods return -1 for a null or empty array. Mean and variance are built on the sum, count and
 * square-sum helpers.
 */
package wyb.wykj.com.wuyoubao.util;

public class MathUtils {
    
    public static double getMax(double[] inputData){
        if (inputData == null || inputData.length == 0) {
            return -1;
        }
        int len = inputData.length;
        double max = inputData[0];
        for (int i = 0; i < len; i++){
            if (max < inputData[i]){
                max = inputData[i];
            }
        }
        return max;
    }
    
    public static double getMin(double[] inputData){
        if (inputData == null || inputData.length == 0) {
            return -1;
        }
        int len = inputData.length;
        double min = inputData[0];
        for (int i = 0; i < len; i++){
            if (min > inputData[i]){
                min = inputData[i];
            }
        }
        return min;
    }
    
    
    public static double getSum(double[] inputData){
        if (inputData == null || inputData.length == 0) {
            return -1;
        }
        int len = inputData.length;
        double sum = 0;
        for (int i = 0; i < len; i++){
            sum += inputData[i];
        }
        return sum;
    }
    
    /**
     * Unlike the other methods, an empty array gives 0 here; only null gives -1.
     */
    public static int getCount(double[] inputData){
        if (inputData == null) {
            return -1;
        }
        return inputData.length;
    }
    
//    平均数        张三第一次考了100分，第二考了80分，第三次考了60分，则他平均分是80分
    public static double getAverage(double[] inputData){
        if (inputData == null || inputData.length == 0) {
            return -1;
        }
        int len = inputData.length;
        // The emptiness guard above keeps len nonzero for this division.
        double result = getSum(inputData) / len;
        return result;
    }
    
    public static double getSquareSum(double[] inputData){
        if (inputData == null || inputData.length == 0) {
            return -1;
        }
        int len = inputData.length;
        double sqrsum = 0.0;
        for (int i = 0; i < len; i++){
            sqrsum += inputData[i] * inputData[i];
        }
        return sqrsum;
    }

//    方差用来衡量一批数据的波动大小（即这批数据偏离平均数的大小）。在样本容量相同的情况下，方差越大，说明数据的波动越大，越不稳定
    public static double getVariance(double[] inputData){
        if (inputData == null || inputData.length == 0) {
            return -1;
        }
        int count = getCount(inputData);
        double sqrsum = getSquareSum(inputData);
        double average = getAverage(inputData);
        double result;
        // Population variance as sum of squares minus count times mean squared: for {100, 80, 60},
        // 20000 − 3·80² = 800, and dividing by 3 gives about 266.67.
        result = (sqrsum - count * average * average) / count;
        return result;
    }
    
//    标准差(Sample Standard Deviation)—能反映一个数据集的离散程度。平均数相同的两组数据，标准差未必相同
    public static double getStandardDiviation(double[] inputData){
        // Divides by n − 1, the sample form, unlike getVariance: {100, 80, 60} gives sqrt(800 / 2)
        // = 20.
        double result = 0;
        double avg = getAverage(inputData);
        for(double data : inputData){
            result += Math.pow((data - avg), 2);
        }
        return Math.sqrt(result / (inputData.length - 1));
    }
    
    /**
     * Weights each new value 0.6 and the previous smoothed value 0.4, seeded with x[0], so {10,
     * 20, 30} gives {10, 16, 24.4}; null or empty input returns null.
     */
    public static double[] ema(double[] x){
        
        if(x==null || x.length == 0){
            return null;
        }
        double pre = x[0];
        double[] result = new double[x.length];
        result[0] = pre;
        for(int i = 1; i<x.length;i++){
            double ema = x[i] * 0.6 + 0.4 * pre;
            pre = ema;
            result[i] = ema;
        }
        return result;
    }
}
