/*
 * Text data source giving item count, item strings and maximum formatted length.
 */
package wyb.wykj.com.wuyoubao.custom.wheel.views;

public interface WheelAdapter {
    //获取项目个数
    int getItemsCount();

    //返回指定position的数据项
    String getItem(int position);

    //获取格式化字符的最大长度
    int getMaximumLength();
}
