/*
 * Renders a one-line text banner into a bitmap once, at construction, and draws that cached bitmap
 * each frame. A hit on the banner sets the owning AttackAction's hit flag, which ends that
 * action's wait in state 5.
 */
package vip.cdj.game.fmj.battle.action;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.UnsupportedEncodingException;

import vip.cdj.game.gameapp.Colors;
import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.fmj.resource.SpriteImage;
import vip.cdj.game.fmj.graphics.TextRenderer;
import vip.cdj.game.fmj.screen.GamePanel;

class DamageText extends GamePanel{

    private Bitmap bitmap;
    
    private int y;
    
    private int x;

    final AttackAction owner;
    
    public DamageText(AttackAction owner, int y, String text){
        byte[] bytes;
        this.owner = owner;
        try {
            bytes = text.getBytes("GBK");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            bytes = new byte[0];
        } 
        SpriteImage border = (SpriteImage)AnimationFactory.create(11, 2, 8);
        // The bitmap is 8 pixels wide per GBK byte plus 8, and 24 high. For example, 10 bytes give
        // 88 pixels, centred in 160 at x 36; if encoding fails, the byte array is empty and the
        // width is 8.
        bitmap = Bitmap.createBitmap(8 * bytes.length + 8, 24, Bitmap.Config.ARGB_8888);
        Canvas g = new Canvas(bitmap);
        g.drawColor(Colors.background);
        border.draw(g, 1, 0, 0);
        border.draw(g, 2, bitmap.getWidth() - 3, 0);
        Paint paint = new Paint();
        paint.setColor(Colors.border);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        g.drawLine(0, 1, bitmap.getWidth(), 1, paint);
        g.drawLine(0, 22, bitmap.getWidth(), 22, paint);
        TextRenderer.drawText(g, bytes, 4, 4);
        x = (160 - bitmap.getWidth()) / 2;
        this.y = y;
    }
    
    /**
     * Places the banner at y 36.
     */
    public DamageText(AttackAction owner, String text){
        this(owner, 36, text);
    }
    @Override
    public void draw(Canvas g) {
        g.drawBitmap(bitmap, x, y, null);
    }

    @Override
    public void update(long elapsedTime) {
        
    }

    @Override
    public void onIdle(int delta) {
        
    }

    @Override
    public void onHit(int delta) {
        owner.hit = true;
    }
    
}
