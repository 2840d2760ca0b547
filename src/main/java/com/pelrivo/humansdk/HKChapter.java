/*
 * Data holder for a chapter's id, title, description, index, animation and loop flags and
 * duration, all set once by the package-private constructor.
 */
package com.pelrivo.humansdk;

public class HKChapter {
    public String title;
    public String description;
    public Integer index;
    public String chapterId;
    public boolean animated;
    public boolean loops;
    public Double duration;

    /**
     * The defaults are overwritten at once; a null animated or loops throws on unboxing, while
     * other null arguments are stored as null.
     */
    HKChapter(String chapterId, String title, String description, Integer index, Boolean animated, Boolean loops, Double duration)
    {
        this.title = "";
        this.description = "";
        this.index = -1;
        this.chapterId = "";
        this.animated = false;
        this.loops = false;
        this.duration = 0.0;


        this.chapterId = chapterId;
        this.title = title;
        this.description = description;
        this.index = index;
        this.animated = animated;
        this.loops = loops;
        this.duration = duration;
    }
}
