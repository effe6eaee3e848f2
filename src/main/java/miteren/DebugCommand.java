/*
 * Client debug command that toggles ModState rendering flags and a player speed boost, and reports
 * each new value to the sender. The first argument, lowercased, picks the action; a name that
 * matches none of the branches does nothing.
 */
package miteren;

import cpw.mods.fml.relauncher.Side;

import java.lang.reflect.Field;
import java.util.Locale;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.PlayerCapabilities;

public final class DebugCommand extends CommandBase
{
	public DebugCommand()
	{
	}
	@Override
	public final void func_71515_b(ICommandSender sender, String[] args)
	{
		// With no arguments, the usage text is raised as the error.
		if (args.length == 0)
		{
			throw new WrongUsageException(func_71518_a(sender));
		}  
		String name = args[0].toLowerCase(Locale.ENGLISH);
	
		if (name.equals("advculling"))
		{
			ModState.advCulling = !ModState.advCulling;
			ModState.sendMessage(sender, name + " = " + ModState.advCulling);
		}
		else if (name.equals("wireframe"))
		{
			ModState.wireframe = !ModState.wireframe;
			ModState.sendMessage(sender, name + " = " + ModState.wireframe);
		}
		else if (name.equals("wrinfo"))
		{
			// Stats are initialised only when wrInfo is about to turn on, before the flag flips.
			if (!ModState.wrInfo)
			{
				RenderState.initDebugStats();
			}
			ModState.wrInfo = !ModState.wrInfo;

			ModState.sendMessage(sender, name + " = " + ModState.wrInfo);
		}
		else if (name.equals("speed"))
		{
			// Only players can use speed; any other sender gets no reply and nothing changes.
			if (sender instanceof EntityPlayer)
			{
				speedEnabled = !speedEnabled;
				ModState.sendMessage(sender, name + " = " + speedEnabled);
				EntityPlayer player = (EntityPlayer)sender;
				ClassPatcher.isEnabled();
				Field flyField = Util.findField(PlayerCapabilities.class, "field_75096_f");
				ClassPatcher.isEnabled();
				Field moveField = Util.findField(PlayerCapabilities.class, "field_75097_g");
				// The enabled speeds are five times the values restored on disable: flying 0.25
				// against 0.05, walking 0.5 against 0.1.
				if (speedEnabled) 
				{
					Utils.setFloatField(flyField, player.field_71075_bZ, 0.25f);
					Utils.setFloatField(moveField, player.field_71075_bZ, 0.5f);
				}
				else
				{
					Utils.setFloatField(flyField, player.field_71075_bZ, 0.05f);
					Utils.setFloatField(moveField, player.field_71075_bZ, 0.1f);
				}
				player.func_71016_p();
			}
		}
	}
	@Override
	public final String func_71518_a(ICommandSender sender)
	{
		return "/" + func_71517_b() + " wireframe|wrinfo|speed";
	}
	@Override
	public final boolean func_71519_b(ICommandSender s)
	{
		// On the client side the command is always allowed; elsewhere the base permission check
		// decides.
		if (!((ModState.getSide() == Side.CLIENT) || super.func_71519_b(s)))
		{
			return false;
		}
		return true;
	}
	/**
	 * The usage text is built from this name.
	 */
	public final String func_71517_b()
	{
		return "fccd";
	}
	private boolean speedEnabled;
}
