/*
 * Keeps every short-lived on-screen object (floating numbers, bars, pickups, flying blocks,
 * particles) in one flat short array, nine slots per entity, with live entities packed at the
 * front. The add methods append a record through addEntity, which also enforces the 128-entity
 * cap. update() advances motion, ages each entity and compacts the survivors forward. render()
 * draws each type and also changes state: it clears finished animations and lands flying blocks
 * onto the grid. A slot with type 0 is dead and is dropped by the next update(), so a removal made
 * during render stays counted until then.
 */
import javax.microedition.lcdui.Graphics;

public final class EntityList extends BaseCanvas {

    // Each entity takes 9 shorts: type, param, x, y, vx, vy, age, lifetime, value.
    public static short[] entityData;
    /**
     * Number of occupied nine-short records at the front of entityData; slots past entityCount * 9
     * hold stale data.
     */
    public static int entityCount;

    public static void allocate() {
        // 1152 shorts fit exactly the 128 records that addEntity allows.
        entityData = new short[1152];
    }

    public static void clear() {
        for (int i = 0; i < entityData.length; i++) {
            entityData[i] = 0;
        }
        entityCount = 0;
    }

    public static void update() {
        // dst is the write offset for compaction: each survivor is copied down to dst, so the live
        // records stay contiguous without a second array.
        int dst = 0;
        int aliveCount = 0;
        // Offset, in compacted positions, of the most recent type 1 or 2 entity kept during this
        // pass.
        int lastAlive = -1;

        for (int i = 0; i < entityCount; i++) {
            int src = i * 9;
            if (entityData[src + 0] != 0) {
                // Read before the increment at the end of the loop, so the lifetime check below
                // compares the age the entity had at the start of this frame.
                int age = entityData[src + 6] & 0xffff;

                if (entityData[src + 0] == 1 || entityData[src + 0] == 2) {
                    int vx = entityData[src + 4];
                    int x = entityData[src + 2] & 0xffff;
                    // Floating text is pushed back toward the middle band 47..142. For example, x
                    // = 150 with vx = 3 gives vx = 1, then the random jitter is added and the
                    // result is clamped to -2..3.
                    if (x < 47) {
                        vx += 2;
                    } else if (x > 142) {
                        vx -= 2;
                    }
                    vx = Math.min(Math.max(vx + GfxUtil.randomRange(-1, 2), -2), 3);
                    entityData[src + 4] = (short) vx;

                    // Only one floating text stays alive; the previous one is removed
                    if (lastAlive != -1) {
                        // lastAlive points at an already compacted slot, so the older text is
                        // zeroed in place and is removed on the next update.
                        entityData[lastAlive + 0] = 0;
                    }
                    lastAlive = dst;
                }

                if (entityData[src + 0] == 10) {
                    short vx = entityData[src + 4];
                    short vy = entityData[src + 5];
                    int maxAge = entityData[src + 7] & 0xffff;
                    age = entityData[src + 6] & 0xffff;

                    int step = 8;
                    // At age 8 a particle turns toward the fixed point (213, 69), with a velocity
                    // chosen to arrive when its lifetime ends. For example, with lifetime 46 the
                    // remaining time is 38, and x = 100 gives vx = 113 / 38 = 2 by integer
                    // division.
                    if (age == step) {
                        int x = entityData[src + 2] & 0xffff;
                        int y = entityData[src + 3] & 0xffff;
                        int remaining = maxAge - step;
                        entityData[src + 4] = (short) ((213 - x) / remaining);
                        entityData[src + 5] = (short) ((69 - y) / remaining);
                    }

                    if (age < maxAge) {
                        // Uses vx and vy as read before the retarget above, so the new velocity
                        // takes effect from the next frame.
                        entityData[src + 2] += (short) vx;
                        entityData[src + 3] = (short) (entityData[src + 3] + (short) vy);
                    } else {
                        // A particle that reaches its lifetime adds half a meter unit and triggers
                        // the meter flash before it is removed.
                        Config.addMeter(Config.meterUnit / 2);
                        Config.meterFlash = 4;
                        entityData[src + 0] = 0;
                    }
                } else if (entityData[src + 0] != 8) {
                    int x = entityData[src + 2] & 0xffff;
                    int y = entityData[src + 3] & 0xffff;
                    short vx = entityData[src + 4];
                    short vy = entityData[src + 5];
                    x += vx;
                    y += vy;
                    entityData[src + 2] = (short) x;
                    entityData[src + 3] = (short) y;
                    // The x and y values were read unsigned, so a position that would be negative
                    // either tests below 0 or becomes larger than 240 or 297; both cases drop the
                    // entity.
                    if (x < 0 || x > 240 || y < 0 || y > 297) {
                        entityData[src + 0] = 0;
                    }
                }

                short lifeTime = entityData[src + 7];
                // A lifetime of 0 means the entity is not removed by age.
                if (lifeTime != 0 && age >= lifeTime) {
                    entityData[src + 0] = 0;
                }

                entityData[src + 6]++;
            }

            if (entityData[src + 0] != 0) {
                if (dst != src) {
                    System.arraycopy(entityData, src, entityData, dst, 9);
                }
                dst += 9;
                aliveCount++;
            } else if (lastAlive == dst) {
                lastAlive = -1;
            }
        }

        entityCount = aliveCount;
    }

    public static void render(Graphics g) {
        for (int i = 0; i < entityCount; i++) {
            int off = i * 9;
            int x = entityData[off + 2] & 0xffff;
            int y = entityData[off + 3] & 0xffff;
            int frame = entityData[off + 6] & 0xffff;

            String[] lines = null;
            Sprite layer = null;
            int layerFrame = 0;
            boolean cycle = true;
            boolean isRect = false;

            // Only types 1 and 2 produce text. Types 6 and 7 draw their bar directly, and every
            // other listed type picks a sprite layer that is drawn further down.
            if (entityData[off + 0] == 1) {
                int value = entityData[off + 8];
                lines = new String[]{new StringBuffer().append("").
                        append(value).toString()};
            } else if (entityData[off + 0] == 6) {
                int progress = entityData[off + 6] & 0xffff;
                int max = entityData[off + 7];
                // The bar shrinks as the entity ages: it is drawn as max - progress out of max, so
                // a lifetime of 6 empties it over six frames.
                BarRenderer.drawBar(g, x, y, 9, 297,
                        0xFF831E, 0xF2FF1E,
                        max - progress, max);
            } else if (entityData[off + 0] == 7) {
                int progress = entityData[off + 6] & 0xffff;
                int max = entityData[off + 7];
                BarRenderer.drawBar(g, x, y, 240, 9,
                        0xFF831E, 0xF2FF1E,
                        max - progress, max);
            } else if (entityData[off + 0] == 2) {
                int value = entityData[off + 8];
                // A projectile blinks at the start: frames 1 and 3 draw no text.
                if (frame < 4 && frame % 2 == 1) {
                    lines = null;
                } else {
                    lines = value < 8 ? new String[]{"RIFF",
                            new StringBuffer().append("x").append(value).toString()}
                            : (value < 16 ? new String[]{"RIFF",
                            new StringBuffer().append("x").append(value).toString()}
                            : new String[]{"RIFF",
                                    new StringBuffer().append("x").append(value).toString()});
                }
            } else if (entityData[off + 0] == 3) {
                layer = GameCore.flashAnim;
                isRect = true;
            } else if (entityData[off + 0] == 5) {
                layer = GameCore.markerAnim;
                isRect = true;
            } else if (entityData[off + 0] == 8) {
                // The low byte of the param selects one of three block sprites; any other value
                // leaves layer null, and the isRect branch below then removes the entity.
                int colorIndex = entityData[off + 1] & 0xff;
                switch (colorIndex) {
                    case 0:
                        layer = GameCore.firstBlockAnim;
                        break;
                    case 1:
                        layer = GameCore.secondBlockAnim;
                        break;
                    case 2:
                        layer = GameCore.thirdBlockAnim;
                        break;
                }
                layerFrame = 1;
                isRect = true;
            } else if (entityData[off + 0] == 9) {
                int colorIndex = entityData[off + 1] & 0xff;
                switch (colorIndex) {
                    case 0:
                        layer = GameCore.firstBlockAnim;
                        break;
                    case 1:
                        layer = GameCore.secondBlockAnim;
                        break;
                    case 2:
                        layer = GameCore.thirdBlockAnim;
                        break;
                }
                isRect = true;
            } else if (entityData[off + 0] == 4) {
                int itemValue = entityData[off + 1];
                // The param packs base + variant * 10. For example, 21 gives 21 % 10 = 1, which
                // picks altPickupAnim, and 21 / 10 = 2, which is the variant.
                if (itemValue % 10 == 0) {
                    layer = GameCore.pickupAnim;
                } else {
                    layer = GameCore.altPickupAnim;
                }
                int variant = itemValue / 10;
                layer.setVariant(variant);
                layerFrame = 0;
                isRect = true;
            } else if (entityData[off + 0] == 11) {
                int itemValue = entityData[off + 1];
                int keyType = itemValue % 10;
                int color = itemValue / 10;
                // A color digit of 1 selects variant 0 and any other value selects variant 2; a
                // key digit of 0 selects animation row 1, otherwise row 2.
                int variant = color == 1 ? 0 : 2;
                layer = GameCore.pickupAnim;
                layer.setVariant(variant);
                layerFrame = keyType == 0 ? 1 : 2;
                isRect = true;
            } else if (entityData[off + 0] == 12) {
                int itemValue = entityData[off + 1];
                int keyType = itemValue % 10;
                int variant = itemValue / 10;
                layer = GameCore.altPickupAnim;
                layer.setVariant(variant);
                layerFrame = keyType == 0 ? 1 : 2;
                isRect = true;
            } else if (entityData[off + 0] == 10) {
                layer = GameCore.particleAnim;
                // The particle's param, chosen randomly when it is spawned, is the animation row
                // to draw.
                layerFrame = entityData[off + 1] & 0xffff;
                isRect = true;
                // cycle false makes the frame wrap modulo the frame count below, so particles loop
                // instead of being removed when their animation ends.
                cycle = false;
            }

            if (entityData[off + 0] == 8 && layer != null) {
                // Block flies from its start to the target, then lands on the grid
                short destX = entityData[off + 4];
                short destY = entityData[off + 5];
                int lifeTime = entityData[off + 7] & 0xffff;
                int startX = entityData[off + 2] & 0xffff;
                int startY = entityData[off + 3] & 0xffff;
                // Linear interpolation over the lifetime. For example, start 50, destination 126,
                // lifetime 16 and frame 8 give 50 + 8 * 76 / 16 = 88.
                int drawX = startX + frame * ((destX & 0xffff) - startX) / lifeTime;
                int drawY = startY + frame * ((destY & 0xffff) - startY) / lifeTime;
                // The animation is stretched over the lifetime, so it reaches the frame count, and
                // the block lands, once frame reaches lifeTime.
                int animFrame = frame * layer.getFrameCount(layerFrame) / lifeTime;
                if (animFrame < layer.getFrameCount(layerFrame)) {
                    layer.drawFrame(g, layerFrame, animFrame, drawX, drawY, 0);
                } else {
                    int idx = entityData[off + 1] & 0xffff;
                    int finalX = destX & 0xffff;
                    int finalY = destY & 0xffff;
                    // The landing point is clamped to 23..203 horizontally and 39..314 vertically,
                    // which keeps the grid cells computed in setBlockTiles within 0..9 and 0..14.
                    if (finalX <= 23) {
                        finalX = 23;
                    } else if (finalX >= 203) {
                        finalX = 203;
                    }
                    if (finalY <= 39) {
                        finalY = 39;
                    } else if (finalY >= 314) {
                        finalY = 314;
                    }
                    // This appends a new type 9 entity while the loop is running; because the loop
                    // re-reads entityCount, that entity is drawn in this same pass.
                    setBlockTiles(idx, finalX, finalY);
                    entityData[off + 0] = 0;
                }
            } else if (layer != null) {
                if (!cycle) {
                    frame %= layer.getFrameCount(layerFrame);
                }
                if (frame < layer.getFrameCount(layerFrame)) {
                    layer.drawFrame(g, layerFrame, frame, x, y, 0);
                } else {
                    entityData[off + 0] = 0;
                }
            } else if (isRect) {
                // A sprite type without a resolvable layer is removed, so it does not stay in the
                // list undrawn.
                entityData[off + 0] = 0;
            }

            if (lines != null) {
                // The text is kept within [maxWidth, 190 - maxWidth], and the clamped x is written
                // back so that later frames start from it.
                int textLimit = TextRenderer.getMaxWidth(lines);
                int leftLimit = textLimit;
                int rightLimit = 190 - textLimit;
                if (x < leftLimit) {
                    x = leftLimit;
                    entityData[off + 2] = (short) x;
                }
                if (x > rightLimit) {
                    x = rightLimit;
                    entityData[off + 2] = (short) x;
                }
                TextRenderer.selectFont(2);
                // 17 is Graphics.TOP | Graphics.HCENTER, so x is the horizontal center of the text
                // and y its top.
                TextRenderer.drawLines(g, lines, x, y, 17);
            }
        }
    }

    private static int addEntity(int type, int x, int y) {
        // Returns -1 when the 128-record array is full; every caller checks for this before
        // writing fields.
        if (entityCount >= 128) {
            return -1;
        }
        int index = entityCount * 9;
        entityData[index + 0] = (short) type;
        entityData[index + 2] = (short) x;
        entityData[index + 3] = (short) y;
        // Param (slot 1) and value (slot 8) are not reset here, so callers that use them must
        // write them.
        entityData[index + 4] = 0;
        entityData[index + 5] = 0;
        entityData[index + 6] = 0;
        entityData[index + 7] = 0;
        entityCount++;
        return index;
    }

    public static void addProjectile(int x, int y, int value) {
        int index = addEntity(2, x, y - 10);
        if (index != -1) {
            entityData[index + 0] = (short) 2;
            // The projectile rises 3 pixels per frame for its 22-frame lifetime.
            entityData[index + 5] = (short) (-3);
            entityData[index + 7] = (short) 22;
            entityData[index + 8] = (short) value;
        }
    }

    public static void addMarker(int x, int y) {
        addEntity(5, x, y);
    }

    public static void addSpike(int x, int y) {
        int index = addEntity(6, x, y);
        if (index != -1) {
            // A lifetime of 6 both removes the spike after six updates and sets the length of its
            // shrinking bar.
            entityData[index + 7] = (short) 6;
        }
    }

    public static void addBlock(int x, int y) {
        int index = addEntity(7, x, y);
        if (index != -1) {
            entityData[index + 7] = (short) 6;
        }
    }

    public static void addBooster(int type, int x, int y, int targetX, int targetY) {
        int index = addEntity(8, x, y);
        if (index != -1) {
            entityData[index + 1] = (short) type;
            // The velocity slots are reused to hold the landing target; update() skips type 8, so
            // these values are never added to the position.
            entityData[index + 7] = (short) 16;
            entityData[index + 4] = (short) targetX;
            entityData[index + 5] = (short) targetY;
        }
    }

    private static void setBlockTiles(int type, int centerX, int centerY) {
        int index = addEntity(9, centerX, centerY);
        if (index != -1) {
            entityData[index + 1] = (short) type;
            entityData[index + 4] = 0;
            entityData[index + 5] = 0;
        }
        // Converts pixels to cells of 19 pixels, with the grid starting at (18, 34). For example,
        // x = 23 and y = 39 both map to cell 0.
        int gridX = (centerX - 18) / 19;
        int gridY = (centerY - 34) / 19;
        // Fills a 2x3 area of grid cells
        for (int y = 0; y < 3; y++) {
            Tile tile = Grid.tileAt(gridX, gridY + y);
            tile.setType(type);
            tile = Grid.tileAt(gridX + 1, gridY + y);
            tile.setType(type);
        }
        Board.refresh();
    }

    public static void addTimedPickup(int base, int x, int y, int variant) {
        int index = addEntity(4, x, y);
        if (index != -1) {
            // Packs the pickup kind into the units digit and the variant into the tens, which is
            // how render() decodes it.
            entityData[index + 1] = (short) (base + variant * 10);
        }
    }

    public static void addParticles(int x, int y) {
        int index = addEntity(10, x, y);
        if (index != -1) {
            // Lifetime 46 with retargeting at age 8 leaves 38 frames for the flight; the random
            // starting age of 0 or 1 staggers particles spawned together.
            entityData[index + 7] = 46;
            entityData[index + 1] = (short) GfxUtil.randomRange(0, 2);
            entityData[index + 6] = (short) GfxUtil.randomRange(0, 1);
            entityData[index + 4] = (short) GfxUtil.randomRange(-2, 3);
            entityData[index + 5] = (short) GfxUtil.randomRange(-2, 3);
        }
    }

    public static void addPair(int x, int y, int base, int variant) {
        // Spawns two entities at the same point with the same packed param; render() draws one
        // from pickupAnim and the other from altPickupAnim.
        int index = addEntity(11, x, y);
        if (index != -1) {
            entityData[index + 1] = (short) (base + variant * 10);
        }
        index = addEntity(12, x, y);
        if (index != -1) {
            entityData[index + 1] = (short) (base + variant * 10);
        }
    }

    public static boolean containsBooster() {
        for (int i = 0; i < entityCount; i++) {
            // The mask compares the type unsigned, matching how the other type checks read it.
            if ((entityData[i * 9 + 0] & 0xffff) == 8) {
                return true;
            }
        }
        return false;
    }
}
