/*
 * Holds the on-screen layout of the game field and draws it on each frame: alternating column
 * stripes first, then the falling block or the queued tile animations, then the settled tiles on
 * top. sync rebuilds the settled tiles from ModelDn. formTileRectF, getTouchColumn, the stripes
 * and the countFieldTile methods all share one grid formula, in which cell x starts at fieldStartX
 * + tileDx*(x+1) + x*tileSize. The layout fields and activityDn must be set, as
 * BuilderDn.buildField does, before sync or onDraw run.
 */
package com.bramerel.vault.calculator.dropnumbers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class DrawableFieldDn {


    public DropNumberActivity activityDn;


    public float rx = 10;
    public float ry = 10;


    public float fieldStartX;
    public float fieldStartY;


    public final RectF fieldRectF;
    public final RectF tileRectF;
    public final RectF columnsRectF;


    public int tilesWidthNumber;
    public int tilesHeightNumber;


    public int primaryColor;


    public int fieldColor = 0xffbbada0;


    public int backgroundTileColor = 0xffd6cdc4;


    public int[] currentPalette;


    public int[][] palettes;


    public int lineColor1 = 0xfffee994;
    public int lineColor2 = 0xfffeeeaf;

    public float tileDx;
    public float tileSize;
    public int textSize;


    public final Paint fieldBackgroundPaint;


    public final List<DrawableTileDn> tiles;


    /**
     * While this is non-null, onDraw hands each frame to the block and queued tile animations do
     * not advance.
     */
    public MovingDownBlock movingDownBlock;
    public boolean movingDownAnimation;
    /**
     * Holds at most one pending input; onDraw reads it and clears it on the next frame.
     */
    public ActionsDn movingDownInputEvent;


    /**
     * Cleared by onDraw once neither a falling block nor animation steps remain.
     */
    public boolean animation;


    /**
     * Every step is drawn on each frame; the list is emptied only when all steps report done.
     */
    public final List<AnimatedTileDn> animationSteps;


    public final List<Object> merge;


    public final int swipeDeltaSteps = 5;


    public DrawableFieldDn() {
        super();
        fieldBackgroundPaint = new Paint();
        fieldBackgroundPaint.setAntiAlias(true);
        fieldBackgroundPaint.setStyle(Paint.Style.FILL);
        fieldBackgroundPaint.setColor(fieldColor);
        fieldRectF = new RectF();
        tileRectF = new RectF();
        columnsRectF = new RectF();
        tiles = new ArrayList<>();
        animationSteps = new ArrayList<>();
        merge = new ArrayList<>();
    }


    public void onDraw(Canvas canvas) {
        drawFieldBackground2(canvas);
        MovingDownBlock movingDownBlock = getMovingDownBlock();
        // While a dialog is shown, the block is drawn idle and no input or animation advances, so
        // the game appears frozen.
        if (activityDn.isDialogShown()) {
            if (movingDownBlock != null) {
                movingDownBlock.onDrawIdle(canvas);
            }
            for (DrawableTileDn tile : tiles) {
                tile.onDraw(canvas);
            }
            return;
        }
        if (movingDownBlock != null) {
            // The event is cleared before it is processed, so each input acts on one frame only.
            setMovingDownAnimation(true);
            ActionsDn event = getMovingDownInputEvent();
            setMovingDownInputEvent(null);
            movingDownBlock.processInputEvent(event);
            movingDownBlock.onDraw(canvas);
            movingDownBlock.processStateAfterDraw();
        } else {
            // Steps that are already done keep being drawn until the slowest step ends, because
            // the whole list is cleared at once.
            if (animationSteps.size() > 0) {
                boolean animationNotDone = false;
                for (AnimatedTileDn animatedTile : animationSteps) {
                    animatedTile.onDraw(canvas);
                    if (!animatedTile.isAnimationDone()) {
                        animationNotDone = true;
                    }
                }
                if (!animationNotDone) {
                    animationSteps.clear();
                }
            } else {
                // With nothing moving, this branch runs and calls animationStepDone on every such
                // frame, not once.
                setAnimation(false);
                activityDn.animationStepDone();
            }
        }
        // Settled tiles are drawn last so that they cover the stripes and any moving content.
        for (DrawableTileDn tile : tiles) {
            tile.onDraw(canvas);
        }
    }


    /**
     * Each stripe is a column widened by half a gap on both sides, so neighbouring stripes touch.
     * With tileDx 10, tileSize 88 and fieldStartX 0, column 0 spans 5 to 103 and column 1 spans
     * 103 to 201. The stripes alternate colors, starting with lineColor1 at column 0.
     */
    public final void drawFieldBackground2(Canvas canvas) {
        int tilesNumberX = tilesWidthNumber;
        int tilesNumberY = tilesHeightNumber;
        float halfTileDx = tileDx * 0.5f;

        float xPixels = fieldStartX - halfTileDx;
        float yPixels = fieldStartY;
        for (int i = 0; i < tilesNumberX; i++) {
            tileRectF.left = xPixels + (i + 1) * tileDx + i * tileSize;
            tileRectF.top = yPixels + halfTileDx;
            tileRectF.right = tileRectF.left + tileSize + tileDx;
            tileRectF.bottom = tileRectF.top + (tileDx * tilesNumberY + tileSize * tilesNumberY);

            fieldBackgroundPaint.setColor(((i + 1) % 2 == 0) ? lineColor2 : lineColor1);
            canvas.drawRoundRect(tileRectF, rx, ry, fieldBackgroundPaint);
        }
    }


    public ActionsDn onTouchDownEvent(float xPixels, float yPixels) {
        return ActionsDn.None;
    }

    /**
     * The column under the touch, from the field's top to its bottom row. An x inside a gap
     * between columns matches no column and gives None.
     */
    public ActionsDn getTouchColumn(float xPixels, float yPixels) {
        int tilesNumberX = tilesWidthNumber;
        float fieldStartX = this.fieldStartX;
        float fieldStartY = this.fieldStartY;

        float touchY = yPixels;
        for (int i = 0; i < tilesNumberX; i++) {
            int columnNumber = i + 1;
            // Uses the same x formula as formTileRectF; with gap 10 and tile 88, column 1 covers x
            // 10 to 98, and x 99 to 107 falls into a gap. Only columns 1 to 5 map to an action.
            columnsRectF.left = fieldStartX + tileDx * columnNumber + i * tileSize;
            columnsRectF.top = fieldStartY;
            columnsRectF.right = columnsRectF.left + tileSize;
            columnsRectF.bottom = columnsRectF.top + (tileDx + tileSize) * tilesHeightNumber;
            if (columnsRectF.contains(xPixels, touchY)) {
                if (columnNumber == 1) {
                    return ActionsDn.TouchDownColumn1;
                } else if (columnNumber == 2) {
                    return ActionsDn.TouchDownColumn2;
                } else if (columnNumber == 3) {
                    return ActionsDn.TouchDownColumn3;
                } else if (columnNumber == 4) {
                    return ActionsDn.TouchDownColumn4;
                } else if (columnNumber == 5) {
                    return ActionsDn.TouchDownColumn5;
                }
            }

        }
        return ActionsDn.None;
    }


    /**
     * Clears all drawable tiles and creates one for each cell whose value is positive, so zero
     * means an empty cell. Only the width counter is refreshed here; tilesHeightNumber keeps the
     * value it already had.
     */
    public void sync(ModelDn modelDn) {
        clearDrawableTiles();
        float fieldStartX = this.fieldStartX;
        float fieldStartY = this.fieldStartY;
        int width = modelDn.getFieldWidth();
        int height = modelDn.getFieldHeight();
        setTilesWidthNumber(width);
        // One RectF is reused for every tile, which works because setTileRectF copies the
        // coordinates into the tile's own rectangle.
        RectF tileRectF = new RectF();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int tileValue = modelDn.getFieldTileValue(x, y);
                if (tileValue > 0) {
                    DrawableTileDn drawableTile = formDrawableTile(tileRectF, x, y, fieldStartX, fieldStartY, tileValue);
                    addDrawableTile(drawableTile);
                }
            }
        }
    }


    public DrawableTileDn formDrawableTile(RectF tileRectF, int x, int y,
                                           float fieldStartX,
                                           float fieldStartY,
                                           int tileValue) {
        DrawableTileDn drawableTileDn = new DrawableTileDn();
        formTileRectF(tileRectF, x, y, fieldStartX, fieldStartY);
        drawableTileDn.setX(x);
        drawableTileDn.setY(y);
        drawableTileDn.setTileRectF(tileRectF);
        drawableTileDn.setRxRy(rx, ry);

        drawableTileDn.setTextSize(textSize);
        drawableTileDn.setValue(tileValue);
        drawableTileDn.setNumberText(String.valueOf(tileValue));

        // Colors come from the power of two. Value 2 has one trailing zero, so colorIndex is 0,
        // the tile color is entry 2 and the text color is entry 3. Value 8 gives colorIndex 4, so
        // the entries are 6 and 7. An odd value gives colorIndex -2, which picks entries 0 and 1.
        // Indices past the palette end return getColor's fallback.
        int tileZerosNumber = Integer.numberOfTrailingZeros(tileValue);
        int colorIndex = (tileZerosNumber - 1) * 2;


        int textColor = getColor(colorIndex + 3);
        int tileColor = getColor(colorIndex + 2);


        drawableTileDn.setTextColor(textColor);
        drawableTileDn.setColor(tileColor);
        return drawableTileDn;
    }


    public final void formTileRectF(RectF tileRectF, int x, int y, float fieldStartX, float fieldStartY) {
        // With gap 10, tile 88 and origin (0, Y), cell (2, 1) gets left 30 + 176 = 206 and top Y +
        // 20 + 88 = Y + 108.
        tileRectF.left = fieldStartX + tileDx * (x + 1) + x * tileSize;
        tileRectF.top = fieldStartY + tileDx * (y + 1) + y * tileSize;

        tileRectF.right = tileRectF.left + tileSize;
        tileRectF.bottom = tileRectF.top + tileSize;

    }


    /**
     * Moves the rectangle to column x and leaves its top and bottom unchanged.
     */
    public void shiftTileRectToX(RectF tileRectF, int x) {
        tileRectF.left = fieldStartX + tileDx * (x + 1) + x * tileSize;

        tileRectF.right = tileRectF.left + tileSize;
    }


    public void formMovingTile(MovingTileDn movingTile) {
        RectF rectF = new RectF();
        // The target rectangle is the destination cell (toX, toY) in the shared grid.
        formTileRectF(rectF, movingTile.getToX(), movingTile.getToY(), fieldStartX, fieldStartY);
        movingTile.setToRectF(rectF);


        ActionsDn swipe = movingTile.getSwipe();
        switch (swipe) {
            case MovingDown:
                // The downward step is a small fraction of a tile, for example 1.1 px when
                // tileSize is 88.
                float delta = tileSize / 80;
                movingTile.setDelta(delta);
                break;
            case SwipeLeft:
            case SwipeRight:
                // A move of one cell steps tileSize/10 and a longer move steps tileSize/2. A
                // distance of zero leaves delta as it was. The vertical case below follows the
                // same rule.
                int dx = Math.abs(movingTile.getToX() - movingTile.getX());

                if (dx > 0) {
                    if (dx == 1) {
                        movingTile.setDelta(tileSize / 10);
                    } else {
                        movingTile.setDelta(tileSize / 2);
                    }
                }
                break;
            case SwipeUp:
            case SwipeDown:
                int dy = Math.abs(movingTile.getToY() - movingTile.getY());

                if (dy > 0) {
                    if (dy == 1) {
                        movingTile.setDelta(tileSize / 10);
                    } else {
                        movingTile.setDelta(tileSize / 2);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Queued steps are drawn by onDraw only while movingDownBlock is null.
     */
    public void addAnimationStep(AnimatedTileDn animatedTileDn) {
        animationSteps.add(animatedTileDn);
    }


    /**
     * Samples the tile's horizontal centre and a point 10% of its height above its bottom edge,
     * then divides by the cell pitch tileSize + tileDx. With pitch 98 and origin 0, a rectangle
     * from 108 to 196 wide with its bottom at 300 gives x 152/98 = 1 and y 291.2/98 = 2. The int
     * cast truncates toward zero, so points just before the origin give 0.
     */
    public void countFieldTileXY(MovingTileDn movingTile, Point point) {
        RectF movingRectF = movingTile.getMovingRectF();
        float moveX = movingRectF.left + (movingRectF.right - movingRectF.left) * 0.5f;
        float moveY = movingRectF.bottom - (movingRectF.bottom - movingRectF.top) * 0.1f;
        float dxFromFieldStart = moveX - fieldStartX;
        int fx = (int) (dxFromFieldStart / (tileSize + tileDx));
        int fy = (int) ((moveY - fieldStartY) / (tileSize + tileDx));
        point.x = fx;
        point.y = fy;
    }


    /**
     * Same as countFieldTileXY, but the sample point is 10% below the bottom edge, so it reports
     * the cell the tile is entering; the example above gives y 308.8/98 = 3.
     */
    public void countFieldTileXNextY(MovingTileDn movingTile, Point point) {
        RectF movingRectF = movingTile.getMovingRectF();
        float moveX = movingRectF.left + (movingRectF.right - movingRectF.left) * 0.5f;
        float moveY = movingRectF.bottom + (movingRectF.bottom - movingRectF.top) * 0.1f;
        float dxFromFieldStart = moveX - fieldStartX;
        int fx = (int) (dxFromFieldStart / (tileSize + tileDx));
        int fy = (int) ((moveY - fieldStartY) / (tileSize + tileDx));
        point.x = fx;
        point.y = fy;
    }


    public void setActivityDn(DropNumberActivity activityDn) {
        this.activityDn = activityDn;
    }


    public void setPalettes(int[][] palettes) {
        this.palettes = palettes;
    }


    /**
     * An out-of-range index, or palettes not yet set, leaves the current palette unchanged.
     */
    public void setCurrentPalette(int index) {
        if (palettes != null && index >= 0 && index < palettes.length) {
            this.currentPalette = palettes[index];
        }
    }


    /**
     * Without a palette, or for an index outside it, this returns the same value that fieldColor
     * starts with.
     */
    public int getColor(int index) {
        if (currentPalette != null && index >= 0 && index < currentPalette.length) {
            return currentPalette[index];
        }
        return 0xffbbada0;
    }

    public void addDrawableTile(DrawableTileDn drawableTile) {
        tiles.add(drawableTile);
    }

    public void clearDrawableTiles() {
        tiles.clear();
    }


    public boolean isAnimation() {
        return animation;
    }

    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    public void setTilesWidthNumber(int tilesWidthNumber) {
        this.tilesWidthNumber = tilesWidthNumber;
    }

    public void setTilesHeightNumber(int tilesHeightNumber) {
        this.tilesHeightNumber = tilesHeightNumber;
    }

    /**
     * The coordinates are copied into the final fieldRectF, so the caller's rectangle can be
     * reused afterwards.
     */
    public void setFieldRectF(RectF rf) {
        this.fieldRectF.left = rf.left;
        this.fieldRectF.top = rf.top;
        this.fieldRectF.right = rf.right;
        this.fieldRectF.bottom = rf.bottom;
    }

    public void setRxRy(float rx, float ry) {
        this.rx = rx;
        this.ry = ry;
    }


    public void setTileDx(float tileDx) {
        this.tileDx = tileDx;
    }

    public void setTileSize(float tileSize) {
        this.tileSize = tileSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public float getFieldStartX() {
        return fieldStartX;
    }

    public void setFieldStartX(float fieldStartX) {
        this.fieldStartX = fieldStartX;
    }

    public float getFieldStartY() {
        return fieldStartY;
    }

    public void setFieldStartY(float fieldStartY) {
        this.fieldStartY = fieldStartY;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setFieldColor(int fieldColor) {
        this.fieldColor = fieldColor;
    }

    public void setBackgroundTileColor(int backgroundTileColor) {
        this.backgroundTileColor = backgroundTileColor;
    }

    public MovingDownBlock getMovingDownBlock() {
        return movingDownBlock;
    }

    public void setMovingDownBlock(MovingDownBlock movingDownBlock) {
        this.movingDownBlock = movingDownBlock;
    }

    public ActionsDn getMovingDownInputEvent() {
        return movingDownInputEvent;
    }

    public void setMovingDownInputEvent(ActionsDn movingDownInputEvent) {
        this.movingDownInputEvent = movingDownInputEvent;
    }

    public boolean isMovingDownAnimation() {
        return movingDownAnimation;
    }

    public void setMovingDownAnimation(boolean movingDownAnimation) {
        this.movingDownAnimation = movingDownAnimation;
    }

    public void setLineColor1(int lineColor1) {
        this.lineColor1 = lineColor1;
    }

    public void setLineColor2(int lineColor2) {
        this.lineColor2 = lineColor2;
    }


}
