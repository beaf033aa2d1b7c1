package com.dorreza.paintmandalas;

/** object item in list of ranking server. */
public class RankItem {
    public RankItem(){reset();}
    public String name = "";
    public int userId=0;
    public String userName="";
    public int dateKey=0;
    public int sizeBytes=0;
    public int likes=0;
    public int rank=0;
    public boolean liked=false;

    public void reset(){
        name = "";
        userId=0;
        userName="";
        dateKey=0;
        sizeBytes=0;
        likes=0;
        rank=0;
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
