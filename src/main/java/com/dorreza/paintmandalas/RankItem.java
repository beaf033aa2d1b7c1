package com.dorreza.paintmandalas;

/** object item in list of ranking server. */
public class RankItem {
    public RankItem(){reset();}
    public String name = "";
    public int id=0;
    public String text="";
    public int size=0;
    public int sizeBytes=0;
    public int likes=0;
    public int rating=0;
    public boolean liked=false;

    public void reset(){
        name = "";
        id=0;
        text="";
        size=0;
        sizeBytes=0;
        likes=0;
        rating=0;
        liked=false;
    }

    /** sets the like state and adjusts the likes counter. */
    public void setLiked(boolean vote){
        if (vote) {
            likes++;
            liked=true;
        } else {
            likes--;
            liked=false;
        }
    }
}
