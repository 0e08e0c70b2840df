/*
 * Works out the size of the collage drawing area on screen and the factor that turns layout units
 * into screen pixels, on a scale where the area's height is 1000 units. InitMaxShowSize must run
 * first with the window size; CreateSingleton then builds the shared instance for a given
 * width-to-height ratio, and getSingleton returns it afterwards. Touch distances are converted to
 * pixels once, in the constructor, and the helpers rescale values and rectangles between display
 * and output sizes.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;

import selfie.photo.editor.photoeditor.collagemaker.utils.MobResolutionInfoUtil;

public class CollageUtilConfig {
   /**
    * Both stay -1 until InitMaxShowSize runs, which the constructor checks.
    */
   private static float MaxShowWidth=-1,MaxShowHeight=-1;//合成图片显示区域的最大宽度，高度。
    private float layoutMinSize =50;//拖动layout响应距离，指layout边框与触点距离的minmun
    private float otherMinDistance=72;//其他组件的响应距离(边框除外）
    private float screenWidth,screenHeight;//显示宽高
    private static boolean isMinScreen;
    public static final int TouchOffset=36;//拖动差值
    private float screenScale=1;

    public static float LayoutSize=1000;//布局时尺寸标准

    private Context context;
    private static CollageUtilConfig collageUtilConfig;

    /**
     * @param layoutRatio  layout区域的宽高比
     */
    private CollageUtilConfig(Context context, float layoutRatio){
        this.context =context;
        if(MaxShowHeight==-1||MaxShowWidth==-1){
            throw  new IllegalStateException("There is no scope to initialize the display. Call InitMaxShowSize() in onCreate()");
        }
        // Stored statically, so isMinScreen reflects the most recently built instance.
        isMinScreen = MaxShowWidth<=480;
        int Offset=0;
        boolean hasSoftKeys= MobResolutionInfoUtil.HasSoftKeys(context);
        // When the device has on-screen navigation keys, 50dp is taken off the usable height.
        if(hasSoftKeys){
             Offset=MobResolutionInfoUtil.dp2px(context,50);//虚拟键盘高度
        }
        Log.i("MyData","soft "+Offset);
        float canvasHeight=MaxShowHeight-Offset;
        float canvasWidth=MaxShowWidth;
        // Fits the layout ratio inside the canvas. Example, canvas 1080x1920: ratio 1 gives
        // 1080x1080; ratio 0.5 is below 0.5625, so the height stays 1920 and the width becomes
        // 960; ratio 4/3 keeps the width at 1080 and the height becomes 810.
        if(layoutRatio==1){
            screenWidth =screenHeight =canvasHeight<canvasWidth?canvasHeight:canvasWidth;
        }else if(layoutRatio<canvasWidth/canvasHeight){
            screenHeight =canvasHeight;
            screenWidth =canvasHeight*layoutRatio;
        }else{
            screenWidth =canvasWidth;
            screenHeight =canvasWidth/layoutRatio;
        }
        // One layout unit in pixels, and it must be set before the two conversions below: a
        // 1080-pixel-high area gives 1.08, turning layoutMinSize 50 into 54 and otherMinDistance
        // 72 into 77.76.
        screenScale = screenHeight /LayoutSize;
        layoutMinSize = layout2screen(layoutMinSize);//布局时尺寸转换为屏幕尺寸
        otherMinDistance = layout2screen(otherMinDistance);
    }

    /**
     * 获取单例，生成Pattern时使用
     * @param layoutRatio
     */
    public static CollageUtilConfig CreateSingleton(Context context, float layoutRatio){
        // With a null context the previous instance, possibly none, is returned unchanged.
        if(context!=null) {
            collageUtilConfig = new CollageUtilConfig(context,layoutRatio);
        }
        return collageUtilConfig;
    }
    /**
     * 获取单例
     */
    public static CollageUtilConfig getSingleton(){
        if (collageUtilConfig==null){
            throw  new NullPointerException("No call to CreateSingleton()");
        }
        return collageUtilConfig;
    }

    /**
     * onCreate方法中调用,返回widow size的实际大小
     * @param width
     * @param height
     */
   public static void InitMaxShowSize(int width,int height){
       MaxShowWidth=width;
       MaxShowHeight=height;
   }

    /**
     * 通过虚拟尺寸计算实际距离大小(dp,sp转像素)
     * @param layoutValue
     */
   public float layout2screen(float layoutValue){
       return  layoutValue*screenScale;
   }

    /**
     * 重新计算数值(在现有的scale上重算）
     * @param layoutValue
     * @param layoutSize
     */
    public float layout2screen(float layoutValue,float layoutSize){
        // Uses the given size instead of this instance's scale: value 50 with size 2000 gives 100.
        return  layoutValue*(layoutSize/LayoutSize);
    }

    /**
     * 重新计算数字
     * @param value 原始值
     * @param ratio 变换比例
     */
    public float scalingValue(float value,float ratio){
        return value*ratio;
    }

    /**
     * 根据比例缩放RectF
     * @param rectF
     * @param scaleX  缩放x轴比例
     * @param scaleY  缩放y轴比例
     */
    public void scalingRectF(RectF rectF, float scaleX, float scaleY){
        rectF.left = scalingValue(rectF.left,scaleX);
        rectF.right = scalingValue(rectF.right ,scaleX);
        rectF.top = scalingValue(rectF.top,scaleY);
        rectF.bottom = scalingValue(rectF.bottom,scaleY);
    }

    public static boolean isMinScreen(){//判断是否是小屏幕
        return  isMinScreen;
    }

    /**
     * 根据实际像素和显示尺寸计算转换到另一种尺寸的值
     * @param screenValue 实际像素
     * @param outSize  需要转换到的尺寸
     * @param showSize  显示尺寸
     */
    public static float screen2out(float screenValue, float outSize, float showSize){
       // Example: 100 pixels in a 1080-wide display, with a 2160-wide output, gives 200.
       return screenValue*(outSize/showSize);
    }

    public float getOtherMinDistance(){
        return otherMinDistance;
    }
    public float getLayoutMinSize(){
        return layoutMinSize;
    }

    public float getScreenWidth() {
        return screenWidth;
    }
    public float getScreenHeight() {
        return screenHeight;
    }

}
