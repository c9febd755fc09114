/*
 * A client screen that collects a radius, a time and a target filter for the item in the given
 * hand, and sends them to the server as network payloads. init builds the widgets and a list of
 * filter suggestions: a few fixed tags plus every registered entity type id. It fills the filter
 * box from the held stack or from a nearby Medusa. Each render refreshes the power cell button
 * label and the suggestion matches, which mouseClicked and keyPressed then read to autocomplete
 * the filter. Closing the screen sends the current filter to the server so it can be saved for
 * that hand.
 */
package com.talrirex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

public class MedusaScreen extends Screen {
    /**
     * Decides whose stack is read for the diamond state and the saved filter, and is sent with the
     * diamond and save payloads.
     */
    private final InteractionHand hand;
    private EditBox radiusBox;
    private EditBox timeBox;
    private EditBox targetBox;
    private Button diamondButton;

    /**
     * Rebuilt on every init call, and cleared first so that a repeated init, such as after a
     * window resize, does not add duplicates.
     */
    private final List<String> allSuggestions = new ArrayList<>();
    /**
     * Holds at most five entries. updateSuggestions rebuilds it every frame, a pick clears it, and
     * the dropdown rows in render and mouseClicked index into it by position.
     */
    private final List<String> currentMatches = new ArrayList<>();

    public MedusaScreen(InteractionHand hand) {
        super(Component.literal("Configure The Medusa"));
        this.hand = hand;
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        int centerY = this.height / 2;

        allSuggestions.clear();
        allSuggestions.add("#talrirex:humans");
        allSuggestions.add("*");
        allSuggestions.add("#minecraft:raiders");
        allSuggestions.add("#minecraft:skeletons");
        allSuggestions.add("#minecraft:undead");
        allSuggestions.add("#minecraft:arthropod");
        allSuggestions.add("#minecraft:aquatic");
        allSuggestions.add("#minecraft:impact_projectiles");
        
        if (BuiltInRegistries.ENTITY_TYPE != null) {
            for (ResourceLocation loc : BuiltInRegistries.ENTITY_TYPE.keySet()) {
                allSuggestions.add(loc.toString());
            }
        }

        // The label set here is replaced on the first render by updateDiamondButtonText, so the
        // button's text always tracks the held stack.
        this.diamondButton = Button.builder(Component.literal("Power Cell"), button -> {
            PacketDistributor.sendToServer(new MedusaDiamondSlotPayload(this.hand));
        }).bounds(centerX - 30, centerY - 74, 100, 20).build();
        this.addRenderableWidget(this.diamondButton);

        this.radiusBox = new EditBox(this.font, centerX - 70, centerY - 25, 140, 20, Component.literal("Radius"));
        // Six characters allow values up to 999999, which still fit an int for parseOrZero.
        this.radiusBox.setMaxLength(6);
        this.addRenderableWidget(this.radiusBox);

        this.timeBox = new EditBox(this.font, centerX - 70, centerY + 12, 140, 20, Component.literal("Time"));
        this.timeBox.setMaxLength(6);
        this.addRenderableWidget(this.timeBox);

        this.targetBox = new EditBox(this.font, centerX - 70, centerY + 49, 140, 20, Component.literal("Target Filter"));
        this.targetBox.setMaxLength(100);
        
        String initialTarget = "#talrirex:humans";
        // The filter is chosen in this order: a non-blank filter saved on the held stack. If the
        // held stack is not the Medusa item, the first nearby Medusa (search distance 4.0) with a
        // non-blank filter is used. Otherwise the humans tag is the default.
        if (minecraft != null && minecraft.player != null) {
            ItemStack medusaStack = minecraft.player.getItemInHand(this.hand);
            String saved = medusaStack.get(TalriRex.MEDUSA_TARGET_FILTER);
            if (saved != null && !saved.trim().isEmpty()) {
                initialTarget = saved.trim();
            } else if (!medusaStack.is(TalriRex.THE_MEDUSA)) {
                for (TalriRex.FoundMedusa found : TalriRex.findNearbyMedusas(minecraft.player, 4.0)) {
                    String fSaved = found.stack().get(TalriRex.MEDUSA_TARGET_FILTER);
                    if (fSaved != null && !fSaved.trim().isEmpty()) {
                        initialTarget = fSaved.trim();
                        break;
                    }
                }
            }
        }
        this.targetBox.setValue(initialTarget);
        this.addRenderableWidget(this.targetBox);

        // Non-numeric fields parse to 0, so a radius of "abc" sends nothing and leaves the screen
        // open. Time may be zero, but "-5" blocks activation. A blank filter falls back to the
        // humans tag before sending.
        this.addRenderableWidget(Button.builder(Component.literal("Confirm Activation"), button -> {
            int radius = parseOrZero(this.radiusBox.getValue());
            int time = parseOrZero(this.timeBox.getValue());
            String target = this.targetBox.getValue().trim();
            if (target.isEmpty()) {
                target = "#talrirex:humans";
            }
            
            if (radius > 0 && time >= 0) {
                PacketDistributor.sendToServer(new MedusaActivatePayload(radius, time, target));
                // onClose also sends the save payload, so a confirm sends the activation and then
                // the save.
                this.onClose();
            }
        }).bounds(centerX - 70, centerY + 85, 140, 20).build());
    }

    @Override
    public void onClose() {
        // targetBox is still null if the screen closes before init has run, so no save payload is
        // sent in that case.
        if (this.targetBox != null) {
            String target = this.targetBox.getValue().trim();
            if (target.isEmpty()) {
                target = "#talrirex:humans";
            }
            PacketDistributor.sendToServer(new MedusaSaveTargetPayload(this.hand, target));
        }
        super.onClose();
    }

    /**
     * Surrounding whitespace is trimmed first. Blank or non-numeric text, such as "" or "12a",
     * yields 0, while a signed value like "-3" parses normally.
     */
    private int parseOrZero(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The remaining value is maxDamage minus damage, floored at zero. For example, max 100 with
     * damage 37 gives "Extract (63%)", and damage at or above max gives "Extract (Dead)".
     */
    private void updateDiamondButtonText() {
        if (minecraft == null || minecraft.player == null || this.diamondButton == null) return;
        
        ItemStack medusaStack = minecraft.player.getItemInHand(this.hand);
        // A stack without the component yields null, which this comparison treats as no diamond.
        boolean hasDiamond = Boolean.TRUE.equals(medusaStack.get(TalriRex.MEDUSA_HAS_DIAMOND));

        if (hasDiamond) {
            int maxDur = medusaStack.getMaxDamage();
            int cur = medusaStack.getDamageValue();
            int rem = Math.max(0, maxDur - cur);
            if (rem == 0) {
                this.diamondButton.setMessage(Component.literal("Extract (Dead)"));
            } else {
                this.diamondButton.setMessage(Component.literal("Extract (" + rem + "%)"));
            }
        } else {
            this.diamondButton.setMessage(Component.literal("Insert Diamond"));
        }
    }

    /**
     * Matching is a case-insensitive substring test in list order, so the fixed tags come before
     * registry ids. An entry equal to the query is skipped, so a fully typed value shows no
     * dropdown. For example, "raid" matches "#minecraft:raiders".
     */
    private void updateSuggestions() {
        currentMatches.clear();
        // Clearing before this check means the dropdown disappears as soon as the box loses focus.
        if (targetBox == null || !targetBox.isFocused()) return;

        String query = targetBox.getValue().trim().toLowerCase();
        if (query.isEmpty()) return;

        for (String s : allSuggestions) {
            if (s.toLowerCase().contains(query) && !s.equalsIgnoreCase(query)) {
                currentMatches.add(s);
                if (currentMatches.size() >= 5) break;
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Uses the same geometry as render: rows 14 pixels tall starting 20 below the box's top,
        // 140 wide. With the box at y=100, row 0 covers 120–133 and row 1 covers 134–147.
        if (targetBox != null && targetBox.isFocused() && !currentMatches.isEmpty()) {
            int dropX = targetBox.getX();
            int dropY = targetBox.getY() + 20;
            for (int i = 0; i < currentMatches.size(); i++) {
                int itemY = dropY + i * 14;
                if (mouseX >= dropX && mouseX <= dropX + 140 && mouseY >= itemY && mouseY < itemY + 14) {
                    targetBox.setValue(currentMatches.get(i));
                    currentMatches.clear();
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Tab accepts the first suggestion
        if (targetBox != null && targetBox.isFocused() && keyCode == GLFW.GLFW_KEY_TAB) {
            // Matches are recomputed here rather than taken from the last frame. With no matches,
            // Tab falls through to the default handling.
            updateSuggestions();
            if (!currentMatches.isEmpty()) {
                targetBox.setValue(currentMatches.get(0));
                currentMatches.clear();
                return true;
            }
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int centerX = this.width / 2;
        int centerY = this.height / 2;
        
        // Dims the whole screen, then draws a 180×210 panel from centerY-95 to centerY+115 with an
        // outline.
        guiGraphics.fill(0, 0, this.width, this.height, 0xC0101010);
        guiGraphics.fill(centerX - 90, centerY - 95, centerX + 90, centerY + 115, 0xFF181818);
        guiGraphics.renderOutline(centerX - 90, centerY - 95, 180, 210, 0xFF1ABC9C);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Both updates run before super.render, so the button draws its current label and the
        // dropdown below uses fresh matches.
        updateDiamondButtonText();
        updateSuggestions();
        
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        int centerX = this.width / 2;
        int centerY = this.height / 2;

        guiGraphics.drawCenteredString(this.font, this.title, centerX, centerY - 88, 0xFF1ABC9C);

        // The slot square sits at the same height as the Power Cell button, to its left.
        int slotX = centerX - 66;
        int slotY = centerY - 74;
        guiGraphics.fill(slotX, slotY, slotX + 20, slotY + 20, 0xFF000000);
        guiGraphics.renderOutline(slotX, slotY, 20, 20, 0xFF404040);

        if (minecraft != null && minecraft.player != null) {
            ItemStack medusaStack = minecraft.player.getItemInHand(this.hand);
            boolean hasDiamond = Boolean.TRUE.equals(medusaStack.get(TalriRex.MEDUSA_HAS_DIAMOND));
            if (hasDiamond) {
                // A separate diamond stack is given the held stack's damage, so its durability bar
                // shows the Medusa's wear without touching the held stack.
                ItemStack dummyDiamond = new ItemStack(TalriRex.HEX_DIAMOND.get());
                dummyDiamond.setDamageValue(medusaStack.getDamageValue());
                guiGraphics.renderItem(dummyDiamond, slotX + 2, slotY + 2);
                guiGraphics.renderItemDecorations(this.font, dummyDiamond, slotX + 2, slotY + 2);
            }
        }

        guiGraphics.drawString(this.font, Component.literal("Radius (meters):"), centerX - 70, centerY - 37, 0xFFFFFFFF);
        guiGraphics.drawString(this.font, Component.literal("Time (seconds):"), centerX - 70, centerY, 0xFFFFFFFF);
        guiGraphics.drawString(this.font, Component.literal("Target Filter:"), centerX - 70, centerY + 37, 0xFFFFFFFF);

        if (targetBox != null && targetBox.isFocused() && !currentMatches.isEmpty()) {
            guiGraphics.pose().pushPose();
            // Raising z by 400 draws the dropdown above the edit boxes and the rendered item.
            guiGraphics.pose().translate(0.0F, 0.0F, 400.0F);
            
            int dropX = targetBox.getX();
            int dropY = targetBox.getY() + 20;
            int totalHeight = currentMatches.size() * 14;
            
            guiGraphics.fill(dropX, dropY, dropX + 140, dropY + totalHeight, 0xFF101010);
            guiGraphics.renderOutline(dropX, dropY, 140, totalHeight, 0xFF1ABC9C);
            
            for (int i = 0; i < currentMatches.size(); i++) {
                String match = currentMatches.get(i);
                int itemY = dropY + i * 14;
                // Uses the same hit box as mouseClicked, so the highlighted row is the one a click
                // would pick.
                boolean hovered = mouseX >= dropX && mouseX <= dropX + 140 && mouseY >= itemY && mouseY < itemY + 14;
                if (hovered) {
                    guiGraphics.fill(dropX + 1, itemY, dropX + 139, itemY + 14, 0xFF304040);
                }
                guiGraphics.drawString(this.font, match, dropX + 4, itemY + 3, hovered ? 0xFF55FF55 : 0xFFCCCCCC);
            }
            guiGraphics.pose().popPose();
        }
    }
}
