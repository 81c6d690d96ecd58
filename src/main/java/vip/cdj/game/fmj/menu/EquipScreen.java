/*
 * Previews and confirms putting one item on one hero. The constructor puts the new item on at once
 * and keeps the item it displaces, so the list holds either the new item alone or the old and new
 * pair. The up and down keys swap which of them is worn, cancel restores the original, and key 7
 * settles the inventory and reopens the goods list. assignItem, reached through EquipCallback,
 * decides which hero gets the item.
 */
package vip.cdj.game.fmj.menu;

import android.graphics.Canvas;

import java.util.ArrayList;

import vip.cdj.game.gameapp.Colors;
import vip.cdj.game.gameapp.GameEngine;
import vip.cdj.game.fmj.data.GameData;
import vip.cdj.game.fmj.item.MapObject;
import vip.cdj.game.fmj.item.StatModifier;
import vip.cdj.game.fmj.graphics.BitmapUtil;
import vip.cdj.game.fmj.screen.GamePanel;
import vip.cdj.game.fmj.sprite.Hero;

/**
 * 装备画面
 */
public class EquipScreen extends GamePanel {
    private StatModifier[] items; // 装备的或者想要装备的道具列表
    private int            detailMode; // 详细文本模式
    private int            index; // 目前是第几个
    private Hero           hero; // 装备道具的武将

    /**
     * 构建要替换道具的列表。根据身上的道具和格子状态，生成就有一个或者两
     * 个元素的列表
     */
    public EquipScreen( Hero targetHero, StatModifier item ) {
        super();
        detailMode = 0;
        hero = targetHero;
        //武将指定格还没有装备
        if ( hero.hasFreeSlot( item.getSlotKind() ) ) {
            items = new StatModifier[1];
            hero.reserveSlot();

            items[0] = item;
            index = 0;
        } else {
            // Index 0 keeps the currently worn item and index 1 the new one. The cursor starts on
            // the new item because the constructor ends by equipping it.
            items = new StatModifier[2];
            items[0] = hero.getEquipped( item.getSlotKind() );
            items[1] = item;
            index = 1;
            hero.unequip( item.getSlotKind() );
        }

        hero.equip( item );
    }

    /**
     * 装备指定的部品给谁，如果有多个那么弹出一个选择窗
     */
    final void assignItem( MapObject item ) {
        ArrayList candidaters = new ArrayList();
        //搜索所有武将，找出可以装备指定部品包的人物，
        //一个进入候补武将列表中
        for ( int i = 0; i < GameData.heroes.size(); i++ ) {
            Hero hero = GameData.heroes.get( i );
            // hasFlag is tested with each hero's own getIndex value, not with the hero's position
            // in GameData.heroes.
            if ( item.hasFlag( hero.getIndex() ) ) {
                //一个可用的武将
                candidaters.add( hero );
            }
        }

        //没有可用的武将。
        if ( candidaters.size() == 0 ) {
            BitmapUtil.showMessage( "", 1000 );
            //如果只有一个可用武将
        } else if ( candidaters.size() == 1 ) {
            // 如果指定武将的装备格已被占用
            if (((Hero)candidaters.get( 0 )).isBlocked( item.getSlotKind(), item.getRequiredFlag() ) ) {
                BitmapUtil.showMessage( "", 1000 );
            } else {
                //弹出装备画面
                GameEngine.getInstance().pushScreen( new EquipScreen(( Hero )candidaters.get( 0 ), ( StatModifier )item ) );
            }
            //如果有多个武将可用
        } else {
            GameEngine.getInstance().pushScreen( new EquipPickerScreen( this, candidaters, item ) );
        }
    }

    @Override
    public void update( long elapsed ) {
    }

    @Override
    public void draw( Canvas g ) {
        //清空画面
        g.drawColor( Colors.BACKGROUND );
        //描绘正在装备道具的武将半身脸图像
        if ( hero != null ) {
            hero.draw( g, detailMode );
            hero.draw( g, 5, 60 );
        }

        //依次描绘武将当前的八格装备（如果有）和准备要装备的装备部品
        for ( int i = 0; i < items.length; i++ ) {
            if ( items[i] != null ) {
                // Rows are 32 pixels apart, matching the cursor's 10 + index * 32 offset. Index 1
                // draws at y 34 with the cursor at y 42.
                items[i].draw( g, 8, 2 + i * 32 );
            }
        }

        //绘制光标
        BitmapUtil.drawCursor( g, 1, 10 + index * 32 );
    }

    @Override
    public void onKey( int key ) {
        // Moving the cursor changes what the hero wears: the item under the old position is taken
        // off by slot kind and the item under the new one is put on. With a single entry neither
        // branch can run.
        if ( key == 1 && index > 0 ) {
            hero.unequip(  items[index].getSlotKind() );
            --index;
            hero.equip(  items[index] );
        } else if ( key == 2 && index < items.length - 1 ) {
            hero.unequip( items[index].getSlotKind() );
            ++index;
            hero.equip( items[index] );
        } else if ( key == 6 || key == 5 ) {
            detailMode = 1 - detailMode;
        }
    }

    @Override
    public void onAction( int key ) {
        if ( key == 8 ) {
            // Both entries share one slot kind, so this removes whichever one is worn. The
            // original goes back on only when there was one.
            hero.unequip( items[0].getSlotKind() ); //从身上卸下改变过的装备
            if ( items.length > 1 ) {
                hero.equip( items[0] );    // 装备上原来的装备
            }
            GameEngine.getInstance().popScreen();
        } else if ( key == 7 ) {
            // The inventory changes only when the new item is left on. Confirming on the original
            // leaves the bag alone, because onKey has already put the original back on.
            if ( index == items.length - 1 ) {
                //从背包中取出装备的道具
                Hero.inventory.removeItem( items[ items.length - 1 ].getSlotKind(), items[ items.length - 1 ].getRequiredFlag() );
                if ( items.length > 1 ) {
                    //将换下的装备放入背包中
                    Hero.inventory.addItem( items[ 0 ].getSlotKind(), items[ 0 ].getRequiredFlag() );
                }
            }
            // Two pops remove this screen and the one beneath it. A goods list over the updated
            // inventory is then pushed, and its next choice goes back to assignItem.
            GameEngine.getInstance().popScreen();
            GameEngine.getInstance().popScreen();
            GameEngine.getInstance().pushScreen( new GoodsListScreen( Hero.inventory.getItems(), new EquipCallback(this), GoodsMode.Use ) );
        }
    }
}
