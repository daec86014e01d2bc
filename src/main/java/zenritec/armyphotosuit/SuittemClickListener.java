/*
 * Callback interface with one method that receives two int positions, pos and row_pos.
 */
package zenritec.armyphotosuit;

public interface SuittemClickListener {
    void onsuitItemClickbg(int pos, int row_pos);
}
