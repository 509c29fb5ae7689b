/*
 * Sets up the game screen from the view's current size. It restores a saved model snapshot or
 * creates and starts a new field, then builds a DrawableFieldDn whose gaps, tile size, text size,
 * palette and colors derive from the view width, and hands it to both the activity and the view.
 * build must run after the view has been laid out, because it reads the width and height there,
 * and buildField depends on the widthPixels and heightPixels fields that build sets first.
 */
package com.bramerel.vault.calculator.dropnumbers;

import android.graphics.RectF;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.utils.SharedPref;

public class BuilderDn {

    public final DropNumberActivity activityDn;
    public final ViewDn viewDn;
    public final FieldDnType fieldType;

    public float widthPixels;
    public float heightPixels;

    public BuilderDn(DropNumberActivity activityDn, ViewDn viewDn,
                     FieldDnType fieldType) {
        super();
        this.activityDn = activityDn;
        this.viewDn = viewDn;
        this.fieldType = fieldType;
    }

    public void build() {
        widthPixels = viewDn.getWidth();
        heightPixels = viewDn.getHeight();
        viewDn.reset();
        viewDn.setActivityDn(activityDn);


        // loadModelSnapshot reports whether a saved game was loaded into the ModelDn singleton;
        // when it was not, a new field of fieldType is created and started.
        boolean modelSnapshot = activityDn.loadModelSnapshot();
        ModelDn modelDn = ModelDn.getInstance();
        if (!modelSnapshot) {
            modelDn.createField(fieldType);
            modelDn.startGame();
        } else {
            // A restored snapshot can lack a moving tile, so one is added through addTopTile.
            if (modelDn.getMovingTile() == null) {
                modelDn.addTopTile();
            }
        }
        activityDn.setModelDn(modelDn);

        DrawableFieldDn fieldDn = new DrawableFieldDn();
        buildField(fieldDn, modelDn, activityDn);
        fieldDn.setActivityDn(activityDn);
        activityDn.setFieldDn(fieldDn);
        activityDn.setFieldDnColors(fieldDn);
        viewDn.setFieldDn(fieldDn);


        viewDn.setInitialized(true);
    }

    public final void buildField(final DrawableFieldDn fieldDn, final ModelDn modelDn, final DropNumberActivity activityDn) {

        float sideOffset = 0.0f;
        float fieldRoundings = 5.0f;
        float ryOffset = Math.max(fieldRoundings, sideOffset);

        float widthPixels0 = widthPixels - sideOffset;
        float heightPixels0 = heightPixels;
        fieldDn.setRxRy(ryOffset, ryOffset);


        int tilesWidthNumber = modelDn.getFieldWidth();
        int tilesHeightNumber = modelDn.getFieldHeight();
        // The gap between tiles is a tenth of one column's width, and the tiles share what remains
        // after the gaps. For example, width 500 with 5 columns gives gap 10 and 500 - 10*6 = 440,
        // so tileSize is 88 and textSize is 35; 6 rows then give fieldHeight 10 + 98*6 = 598.
        float ww1 = widthPixels0 / tilesWidthNumber / 10;
        float ww2 = (widthPixels0 - ww1 * (tilesWidthNumber + 1));

        float tileDx = ww1;
        float tileSize = ww2 / tilesWidthNumber;
        int textSize = (int) (0.4f * tileSize);
        float fieldStartX = 0.0f;

        fieldDn.setTilesWidthNumber(tilesWidthNumber);
        fieldDn.setTilesHeightNumber(tilesHeightNumber);
        float fieldHeight = tileDx + (tileDx + tileSize) * tilesHeightNumber;


        fieldDn.setTileDx(tileDx);
        fieldDn.setTileSize(tileSize);
        fieldDn.setTextSize(textSize);


        // The field is aligned to the bottom of the view
        float fieldStartY = (heightPixels0 - fieldHeight);


        // Both side offsets are zero, so the field rectangle spans exactly the view width.
        float sideOffsetFieldBackground = sideOffset;
        float bottomOffsetFieldBackground = sideOffsetFieldBackground;


        RectF fieldRectF = new RectF();
        fieldRectF.left = fieldStartX - sideOffsetFieldBackground;
        fieldRectF.top = fieldStartY;
        fieldRectF.right = widthPixels0 + sideOffsetFieldBackground;
        fieldRectF.bottom = fieldStartY + fieldHeight + bottomOffsetFieldBackground;
        fieldDn.setFieldRectF(fieldRectF);

        fieldDn.setFieldStartX(fieldStartX);
        fieldDn.setFieldStartY(fieldStartY);
        fieldDn.setPrimaryColor(SharedPref.getBlockPuzzleTextColor(activityDn));


        // A swipe must travel 70% of a tile, for example 61.6 px when tileSize is 88.
        float swipeDelta = tileSize * 0.7f;


        viewDn.setSwipeDelta(swipeDelta);


        fieldDn.setPalettes(new int[][]{
                activityDn.getResources().getIntArray(R.array.block2048Palette1),
                activityDn.getResources().getIntArray(R.array.block2048Palette2),
                activityDn.getResources().getIntArray(R.array.block2048Palette3),
                activityDn.getResources().getIntArray(R.array.block2048Palette4),
                activityDn.getResources().getIntArray(R.array.block2048Palette5)
        });
        // Any stored index outside the five palettes above falls back to palette 0.
        int paletterIndex = SharedPref.getPaletterIndex();
        if (paletterIndex < 0 || paletterIndex >= 5) {
            paletterIndex = 0;
        }
        fieldDn.setCurrentPalette(paletterIndex);
        // Palette entries 0 and 1 are reserved for the field and the empty tile background; tile
        // colors start at entry 2, as formDrawableTile shows.
        fieldDn.setFieldColor(fieldDn.getColor(0));
        fieldDn.setBackgroundTileColor(fieldDn.getColor(1));


        // Runs last because the tile rectangles built by sync use the gap, tile size and field
        // origin set above.
        fieldDn.sync(modelDn);
    }
}
