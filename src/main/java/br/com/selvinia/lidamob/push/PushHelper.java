/*
 * Keeps a process-wide, first-in first-out list of PushEntity items in static state. SavePush
 * appends to the end, and NextPush removes and returns the head, or null when the list is empty.
 * RemovePush drops every entry with a given notification id, and ClearPushs empties the list.
 */
package br.com.selvinia.lidamob.push;

import java.util.ArrayList;
import java.util.List;

public class PushHelper 
{
	public static final String PUSH_EXTRA = "push";
	
	public static List<PushEntity> pushes = new ArrayList<>();
	
	public static PushEntity NextPush()
	{
		PushEntity entity = null;
		
		if (pushes != null && pushes.size() > 0)
		{
			entity = pushes.remove(0);
		}
		
		return entity;
	}
	
	public static void RemovePush(int notificationId)
	{
		if (pushes != null && pushes.size() > 0)
		{
			for (int count = 0; count < pushes.size(); count++)
			{
				if (pushes.get(count).notificationId == notificationId)
				{
					pushes.remove(count);
					// Reavalia a posicao atual, ocupada agora pelo proximo item.
					count--;
				}
			}
		}
	}
	
	public static void SavePush(PushEntity pushEntity)
	{
		if (pushes == null)
		{
			pushes = new ArrayList<>();
		}
		
		pushes.add(pushEntity);
	}
	
	public static void ClearPushs()
	{
		if (pushes == null)
		{
			pushes = new ArrayList<>();
		}
		else
		{
			pushes.clear();
		}
	}
	
}
