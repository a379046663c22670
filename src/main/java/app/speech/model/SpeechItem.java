/*
 * Data row for the speech list: an id, a title and a subtitle, plus a playing flag the adapter
 * uses to choose the play or pause icon.
 */
package app.speech.model;

public class SpeechItem {
  public long id;
  public String title, subtitle;
  public boolean playing;

  public String getTitle() {
    return title;
  }

  public long getId() {
    return id;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public boolean isPlaying() {return playing;}

  public void setTitle(String title) {
    this.title = title;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public void setPlaying(boolean playing) {
    this.playing = playing;
  }
}
