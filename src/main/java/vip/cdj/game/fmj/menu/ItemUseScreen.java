/*
 * Shows the eight equipment slots of one hero at a time, with a square cursor. The player can move
 * between slots, switch heroes, preview the worn item's name and description, and open a filtered
 * goods list to change a slot. Preview state lives in previewing, previewName, previewDesc,
 * scrollOffset, scrollEnd and history, and resetPreview clears it whenever the slot or the hero
 * changes. draw sets scrollEnd, which onKey uses to page the description, so paging needs a draw
 * to have run since the last scroll.
 */
package vip.cdj.game.fmj.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import vip.cdj.game.gameapp.Colors;
import vip.cdj.game.gameapp.GameEngine;
import vip.cdj.game.fmj.data.GameData;
import vip.cdj.game.fmj.item.MapObject;
import vip.cdj.game.fmj.item.StatModifier;
import vip.cdj.game.fmj.graphics.BitmapUtil;
import vip.cdj.game.fmj.graphics.TextRenderer;
import vip.cdj.game.fmj.screen.GamePanel;
import vip.cdj.game.fmj.sprite.Hero;

/**
 * 装备画面，可以切换成员，查看各格装备的说明
 */
public class ItemUseScreen extends GamePanel {
    private static Rect   previewBounds;   //预览状态时文本框的轮廓
    private Bitmap        previewFrame;   //预览状态时名称位置的边框图片
    private Bitmap        previewPanel;   //预览状态时文本框位置的背景图片
    /**
     * Entry i is the top-left corner of slot i. draw outlines a 25-pixel square from it and draws
     * the item one pixel inside.
     */
    private Point[]       slotPositions;   //八格装备位置坐标
    private String[]      slotTexts;
    /**
     * Read from the hero's getEquipments at construction and on each hero switch. draw reads
     * indices 0 to 7 directly.
     */
    private StatModifier[] equipments; //当前选中武将的八格装备
    private int           slot; // 目前选中的装备格号
    /**
     * Stays -1 when no hero existed at construction. onKey keeps it within 0 to heroes.size() - 1.
     */
    int heroIndex; // 指向当前选中的武将
    private boolean       previewing; //当前处于预览状态
    private byte[]        previewName; //当前装备道具的名称
    private byte[]        previewDesc; //当前装备道具的描述文本
    /**
     * Holds earlier scrollOffset values, pushed on each page down and popped on each page up.
     */
    private Stack         history;   //用于记录滚动历史
    private int           scrollOffset;   //文本当前拉动到了哪里
    private int           scrollEnd;   //当前 scrollOffset 的值能到达的最远位置

    static {
        previewBounds = new Rect( 12, 31, 151, 65 );
    }

    public ItemUseScreen() {
        previewFrame = BitmapUtil.createBitmap( 84, 20 );
        previewPanel = BitmapUtil.createBitmap( 143, 38 );
        scrollEnd = scrollOffset = 0;
        history = new Stack();
        heroIndex = -1;
        slotTexts = new String[]{ "", "", "", "", "", "", "", "" };
        slot = 0;
        previewing = false;
        if ( GameData.heroes.size() > 0 ) {
            equipments = GameData.heroes.get( 0 ).getEquipments();
            heroIndex = 0;
        }
        slotPositions = new Point[]{ new Point( 4, 3 ), new Point( 4, 30 ), new Point( 21, 59 ), new Point( 51, 65 ),
            new Point( 80, 61 ), new Point( 109, 46 ), new Point( 107, 9 ), new Point( 79, 2 ), };
    }

    // 筛选出背包中与当前选中装备格种类相同的道具
    private List filterItems( int slotKind ) {
        // Keeps only the inventory items whose slot kind matches the currently selected slot. The
        // result is a new list, so the inventory itself is not changed.
        List ret = new LinkedList();
        List items = Hero.inventory.getItems();
        for ( Iterator iter = items.iterator(); iter.hasNext(); ) {
            MapObject item = ( MapObject )iter.next();
            if ( item.getSlotKind() == Hero.SLOT_KINDS[slot] ) {
                ret.add( item );
            }
        }
        return ret;
    }

    private byte[] toBytes( String str ) {
        byte[] buf;
        try {
            buf = str.getBytes( "" );
        } catch ( UnsupportedEncodingException e ) {
            e.printStackTrace();
            buf = new byte[0];
        }
        return buf;
    }

    private void resetPreview() {
        // Does nothing outside preview. Otherwise it returns the text to its start and drops the
        // scroll history.
        if ( previewing ) {
            previewing = false;
            scrollEnd = 0;
            scrollOffset = 0;
            history.clear();
        }
    }

    @Override
    public void update( long elapsed ) {
    }

    @Override
    public void draw( Canvas g ) {
        int i;

        //清空画面
        g.drawColor( Colors.BACKGROUND );
        //绘制右边切换成员的提示
        g.drawBitmap( BitmapUtil.sideBitmap, 160 - BitmapUtil.sideBitmap.getWidth(), 0, null );

        //描绘各格装备
        for ( i = 0; i < 8; i++ ) {
            if ( equipments[i] != null ) {
                equipments[i].draw( g, slotPositions[i].x + 1, slotPositions[i].y + 1 );
            }
        }

        // Draw the cursor
        g.drawRect( slotPositions[slot].x, slotPositions[slot].y, slotPositions[slot].x + 25, slotPositions[slot].y
                + 25, BitmapUtil.cursorPaint );

        //描绘当前装备格的说明
        TextRenderer.drawText( g, slotTexts[slot], 120, 80 );

        //描绘武将脸型（图片）和姓名
        if ( heroIndex >= 0 ) {
            Hero hero = GameData.heroes.get( heroIndex );
            hero.draw( g, 44, 12 );
            TextRenderer.drawText( g, hero.getName(), 30, 40 );
        }

        //如果在预览状态，描绘预览边框和内容
        if ( previewing ) {
            g.drawBitmap( previewFrame, 9, 10, null );
            g.drawBitmap( previewPanel, 9, 28, null );
            TextRenderer.drawHighlighted( g, previewName, 12, 13 );
            // The description is drawn from scrollOffset inside previewBounds. The returned
            // position is stored as the furthest point reached, and the next page starts there.
            scrollEnd = TextRenderer.drawText( g, previewDesc, scrollOffset, previewBounds );
        }
    }

    @Override
    public void onKey( int key ) {
        // Slot moves are clamped to 0 to 7 and hero switches to the hero list, and each accepted
        // move ends any preview. Because this is one else-if chain, these keys are handled first
        // even during preview; only when none applies do keys 5 and 6 scroll.
        if ( key == 2 && slot < 7 ) {
            ++slot;
            resetPreview();
        } else if ( key == 1 && slot > 0 ) {
            --slot;
            resetPreview();
        } else if ( key == 4 && heroIndex < GameData.heroes.size() - 1 ) {
            ++heroIndex;
            equipments = GameData.heroes.get( heroIndex ).getEquipments();
            resetPreview();
        } else if ( key == 3 && heroIndex > 0 ) {
            --heroIndex;
            equipments = GameData.heroes.get( heroIndex ).getEquipments();
            resetPreview();
        }
        //如果处于预览状态，用 5、6 键翻动文本框内容
        else if ( previewing ) {
            //向下翻页
            if ( key == 6 ) {
                //当前尚未移到底部
                if ( scrollEnd < previewDesc.length) {
                    // For example, with a 100-byte description where draw reports 40, key 6 pushes
                    // 0 and starts at 40. If the next draw reports 100, key 6 stops paging, and
                    // key 5 pops back to 0.
                    history.push( scrollOffset );
                    //向下滚动
                    scrollOffset = scrollEnd;
                }
            } else if ( key == 5 && scrollOffset != 0 && !history.isEmpty() ) {
                //向上滚动
                scrollOffset = (( Integer )history.pop()).intValue();
            }
        }
    }

    @Override
    public void onAction( int key ) {
        if ( key == 8 ) {
            // 按了取消键，返回上一画面
            GameEngine.getInstance().popScreen();
        } else if ( key == 7 ) {
            // The first press on an occupied slot opens the preview. A second press, or any press
            // on an empty slot, closes it and opens a goods list of matching items, with the
            // choice handled by ItemUseCallback.
            if ( previewing || equipments[slot] == null ) {
                resetPreview();
                GameEngine.getInstance().pushScreen( new GoodsListScreen( filterItems( Hero.SLOT_KINDS[slot] ), new ItemUseCallback(this),
                        GoodsMode.Use ) );
            } else {
                previewing = true;
                // The name gets a trailing space before encoding. Both texts are kept as bytes for
                // TextRenderer.
                previewName = toBytes( equipments[slot].getLabel() + " " );
                previewDesc = toBytes( equipments[slot].getText() );
            }
        }
    }
}
